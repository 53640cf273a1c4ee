/*
 * Drives the local player with grab presses and held keys, one client tick at a time. It checks
 * the climb state, rope point and position against the configured speeds for climbing, descending,
 * sliding, idling and letting go, then riding off the rope's top, a rope out of reach, and turning
 * around the rope.
 */
package dev.landavo.climbableropes.client.rig;

import static dev.landavo.climbableropes.client.ClimbAnimationController.ClimbState.CLIMB_UP;
import static dev.landavo.climbableropes.client.ClimbAnimationController.ClimbState.DESCEND;
import static dev.landavo.climbableropes.client.ClimbAnimationController.ClimbState.IDLE;
import static dev.landavo.climbableropes.client.ClimbAnimationController.ClimbState.SLIDE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.landavo.climbableropes.ClimbableRopesConfig;
import dev.landavo.climbableropes.client.ClimbAnimationController;
import dev.landavo.climbableropes.client.ClimbableRopesKeybinds;
import dev.landavo.climbableropes.client.ride.ClimbPhysics;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Grabbing a rope and climbing it, and the rules of the ride. */
class ClimbTest {

    @Test
    void grabClimbDescendSlideHoldAndLetGo() {
        LocalPlayer player = Climbing.newWorld();
        Climbing.grab();
        assertEquals(IDLE, ClimbAnimationController.currentState());
        assertNotNull(ClimbAnimationController.currentRopePoint());
        double y = player.position().y;

        Climbing.hold(keys -> keys.up = true, 10);
        assertEquals(CLIMB_UP, ClimbAnimationController.currentState());
        // The grab tick already pulled the player onto the line, so only the climb moves y: 10
        // ticks at 0.08 gives 0.8 blocks.
        assertEquals(y + 10 * 0.08, player.position().y, 1e-9);

        Climbing.hold(keys -> keys.down = true, 5);
        assertEquals(DESCEND, ClimbAnimationController.currentState());
        // Five ticks at 0.06 down bring the climber back 0.3 blocks, leaving them 0.5 above the
        // start.
        assertEquals(y + 10 * 0.08 - 5 * 0.06, player.position().y, 1e-9);

        Climbing.hold(keys -> keys.shiftKeyDown = true, 2);
        assertEquals(SLIDE, ClimbAnimationController.currentState());
        // Each ride tick resets the fall distance, so at most one slide tick's 0.2 blocks can
        // build up.
        assertTrue(player.fallDistance <= 0.2F + 1e-6F, "no fall distance builds up on the rope");
        y = player.position().y;

        // With no key held, the wanted state is IDLE, whose speed is 0, so y holds.
        Climbing.ticks(3);
        assertEquals(IDLE, ClimbAnimationController.currentState());
        assertEquals(y, player.position().y, 1e-9);

        // A second press finds the player riding and releases, so the same tick ends with no rope
        // point.
        Climbing.grab();
        assertNull(ClimbAnimationController.currentRopePoint());
        Climbing.hold(keys -> keys.up = true, 3);
        assertEquals(y, player.position().y, 1e-9);
    }

    @Test
    void climbingOffTheTopOfTheRopeLetsGo() {
        LocalPlayer player = Climbing.newWorld();
        // At 1.0 block per tick, the top of the range, twelve ticks carry the anchor past the
        // ten-block rope.
        ClimbableRopesConfig.CLIMB_SPEED.set(1.0);
        Climbing.grab();
        Climbing.hold(keys -> keys.up = true, 12);
        assertFalse(ClimbPhysics.isRiding());
        assertNull(ClimbAnimationController.currentRopePoint());
        assertEquals(IDLE, ClimbAnimationController.currentState());
        // The ride ended once the anchor reached the first block above the rope (y 64 to 73), and it stays there.
        assertEquals(74.0, Math.floor(ClimbPhysics.anchor(player).y));
    }

    @Test
    void aRopeOutOfReachIsNotGrabbed() {
        LocalPlayer player = Climbing.newWorld();
        // The grab scans only the anchor's block column and its neighbours (z 1 to 3), and the
        // rope at z 0 is 1.5 blocks away, beyond the reach of 1.0.
        player.setPos(new Vec3(0.5, 64.0, 2.0));
        Climbing.grab();
        assertFalse(ClimbPhysics.isRiding());
        // A failed grab leaves the player unmoved, because the pull happens only in ride ticks.
        assertEquals(new Vec3(0.5, 64.0, 2.0), player.position());
    }

    @Test
    void leftAndRightTurnTheClimberAroundTheRope() {
        LocalPlayer player = Climbing.newWorld();
        Climbing.grab();
        // Grabbed facing north: held on the rope's south side, at the rig's rope depth.
        double depth = -ClimbRig.ROPE_Z * ClimbRig.PX;
        // At yaw 180 the back direction is (sin 180, 0, -cos 180) = (0, 0, 1), so the anchor
        // settles at z 0.5 + depth.
        assertEquals(0.5 + depth, player.position().z, 1e-9);
        Climbing.hold(keys -> keys.right = true, 18);
        // 18 ticks at 5 degrees each turn the climber 90 degrees, from 180 to 270.
        assertEquals(270.0F, ClimbableRopesKeybinds.climbYaw());
        // Facing east now, so on the rope's west side.
        assertEquals(0.5 - depth, player.position().x, 1e-9);
        // At yaw 270 the back direction is (-1, 0, 0), so the offset now lies along x and z
        // returns to the rope's 0.5.
        assertEquals(0.5, player.position().z, 1e-9);
        Climbing.hold(keys -> keys.left = true, 18);
        // Holding left for 18 ticks undoes the turn, giving back the starting yaw and the
        // south-side z.
        assertEquals(180.0F, ClimbableRopesKeybinds.climbYaw());
        assertEquals(0.5 + depth, player.position().z, 1e-9);
    }
}
