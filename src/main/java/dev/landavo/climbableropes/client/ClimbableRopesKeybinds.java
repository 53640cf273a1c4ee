package dev.landavo.climbableropes.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.player.Input;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

/** The grab key, and the climb yaw that left and right turn while climbing. */
public final class ClimbableRopesKeybinds {

    private ClimbableRopesKeybinds() {}

    /** Degrees the climb yaw turns per tick while left or right is held. */
    private static final float TURN_STEP = 5.0F;

    /** Grabs a rope near the player, or lets go of the one held. */
    public static final KeyMapping GRAB = new KeyMapping("key.climbable_ropes.grab", GLFW.GLFW_KEY_G, "key.categories.climbable_ropes");

    private static float climbYaw;

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(GRAB);
    }

    /** The yaw the climber faces the rope with: taken when the rope is grabbed, turned by left and right. */
    public static float climbYaw() {
        return climbYaw;
    }

    static void takeYaw(float yaw) {
        climbYaw = yaw;
    }

    /** Right turns clockwise seen from above, which raises the yaw; left lowers it. */
    static void turn(Input input) {
        if (input.left) {
            climbYaw -= TURN_STEP;
        }
        if (input.right) {
            climbYaw += TURN_STEP;
        }
    }
}
