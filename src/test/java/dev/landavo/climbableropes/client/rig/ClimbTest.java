package dev.landavo.climbableropes.client.rig;

import static dev.landavo.climbableropes.client.ClimbAnimationController.ClimbState.CLIMB_UP;
import static dev.landavo.climbableropes.client.ClimbAnimationController.ClimbState.DESCEND;
import static dev.landavo.climbableropes.client.ClimbAnimationController.ClimbState.IDLE;
import static dev.landavo.climbableropes.client.ClimbAnimationController.ClimbState.SLIDE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.landavo.climbableropes.client.ClimbAnimationController;

import net.minecraft.client.player.LocalPlayer;

import org.junit.jupiter.api.Test;

/** Job 1: grabbing a rope and climbing it. */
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
        assertEquals(y + 10 * 0.08, player.position().y, 1e-9);

        Climbing.hold(keys -> keys.down = true, 5);
        assertEquals(DESCEND, ClimbAnimationController.currentState());
        assertEquals(y + 10 * 0.08 - 5 * 0.06, player.position().y, 1e-9);

        Climbing.hold(keys -> keys.shiftKeyDown = true, 2);
        assertEquals(SLIDE, ClimbAnimationController.currentState());
        assertTrue(player.fallDistance <= 0.2F + 1e-6F, "no fall distance builds up on the rope");
        y = player.position().y;

        Climbing.ticks(3);
        assertEquals(IDLE, ClimbAnimationController.currentState());
        assertEquals(y, player.position().y, 1e-9);

        Climbing.grab();
        assertNull(ClimbAnimationController.currentRopePoint());
        Climbing.hold(keys -> keys.up = true, 3);
        assertEquals(y, player.position().y, 1e-9);
    }
}
