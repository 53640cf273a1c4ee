package dev.landavo.climbableropes.client;

import dev.landavo.climbableropes.ClimbableRopes;
import dev.landavo.climbableropes.client.ride.ClimbPhysics;
import dev.landavo.climbableropes.network.ClimbStatePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The local player's climb: the grab key takes and lets go of a rope, and while the player rides one, the held keys
 * set the climb state each tick. The server is told whenever the climb changes.
 */
@EventBusSubscriber(modid = ClimbableRopes.MOD_ID, value = Dist.CLIENT)
public final class ClimbAnimationController {

    private ClimbAnimationController() {}

    public enum ClimbState { IDLE, CLIMB_UP, DESCEND, SLIDE }

    private static ClimbState state = ClimbState.IDLE;
    /** The point on the rope the local player hangs from, or {@code null} when not on a rope. */
    private static Vec3 ropePoint;
    /** The climb the server was last told of. */
    private static ClimbStatePayload sent;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.isPaused()) {
            return;
        }
        while (ClimbableRopesKeybinds.GRAB.consumeClick()) {
            if (ClimbPhysics.isRiding()) {
                ClimbPhysics.release();
            } else {
                ClimbableRopesKeybinds.takeYaw(player.getYRot());
                ClimbPhysics.grab(player);
            }
        }
        state = ClimbState.IDLE;
        ropePoint = null;
        if (ClimbPhysics.isRiding()) {
            Input input = player.input;
            ClimbableRopesKeybinds.turn(input);
            // Sneak wins over forward, and forward over back.
            ClimbState wanted = input.shiftKeyDown ? ClimbState.SLIDE
                    : input.up ? ClimbState.CLIMB_UP : input.down ? ClimbState.DESCEND : ClimbState.IDLE;
            ropePoint = ClimbPhysics.tick(player, ClimbableRopesKeybinds.climbYaw(), wanted);
            if (ropePoint != null) {
                state = wanted;
            }
        }
        ClimbStatePayload now = new ClimbStatePayload(player.getUUID(), ropePoint != null, state,
                ropePoint == null ? Vec3.ZERO : ClimbPhysics.ROPE_TANGENT);
        if (!now.equals(sent)) {
            sent = now;
            PacketDistributor.sendToServer(now);
        }
    }

    /** Whether the player is posed for a climb: the local player while on a rope, others while the server says so. */
    public static boolean isCustomPoseActive(Player player) {
        return player == Minecraft.getInstance().player ? ropePoint != null
                : RemoteClimbAnimations.stateFor(player.getUUID()) != null;
    }

    public static ClimbState currentState() {
        return state;
    }

    public static Vec3 currentRopePoint() {
        return ropePoint;
    }

    public static Vec3 currentRopeTangent() {
        return ropePoint == null ? null : ClimbPhysics.ROPE_TANGENT;
    }
}
