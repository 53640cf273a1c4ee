package dev.landavo.climbableropes.client.rig;

import dev.landavo.climbableropes.ClimbableRopes;
import dev.landavo.climbableropes.ClimbableRopesConfig;
import dev.landavo.climbableropes.client.ride.ClimbPhysics;

import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

import standin.Server;

/** Plays the stand-in client for the tests: a world with a rope, the keys a player presses, ticks. */
final class Climbing {

    private Climbing() {}

    /** A new world with the config at its defaults: a rope from y 64 to 73 at x 0, z 0, and the local player standing
     *  at its foot, facing it from the south. */
    static LocalPlayer newWorld() {
        ClimbableRopesConfig.ENABLE_CLIMB_ANIMATION.set(true);
        ClimbableRopesConfig.ANIMATION_SPEED_MULTIPLIER.set(1.0);
        ClimbableRopesConfig.CLIMB_SPEED.set(0.08);
        ClimbableRopesConfig.DESCEND_SPEED.set(0.06);
        ClimbPhysics.release();
        LocalPlayer player = Server.newWorld();
        for (int y = 64; y < 74; y++) {
            Minecraft.getInstance().level.setBlockAndUpdate(new BlockPos(0, y, 0), ClimbableRopes.ROPE.get().defaultBlockState());
        }
        player.setPos(new Vec3(0.5, 64.0, 1.0));
        player.setYRot(180.0F);
        return player;
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            Minecraft.getInstance().tick();
        }
    }

    /** Presses the grab key, and a tick passes. */
    static void grab() {
        KeyMapping.click(GLFW.GLFW_KEY_G);
        ticks(1);
    }

    /** Holds keys for a number of ticks, then lets them go. */
    static void hold(Consumer<Input> keys, int count) {
        Input input = Minecraft.getInstance().player.input;
        keys.accept(input);
        ticks(count);
        input.up = input.down = input.left = input.right = input.shiftKeyDown = false;
    }

    /** The weight of the player's climb pose at the end of the tick, 0 when it has none. */
    static float weight(Player player) {
        ClimbRig.Pose pose = ClimbRigs.sample(player, 1.0F);
        return pose == null ? 0.0F : pose.weight();
    }
}
