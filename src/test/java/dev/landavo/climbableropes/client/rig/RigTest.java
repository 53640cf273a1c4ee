package dev.landavo.climbableropes.client.rig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.landavo.climbableropes.ClimbableRopesConfig;

import net.minecraft.client.player.LocalPlayer;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** Job 2, the climb rig kept for a climbing player, and job 9, the config that drives it. */
class RigTest {

    @Test
    void theRigFadesInWhileClimbingAndOutAfterLettingGo() {
        LocalPlayer player = Climbing.newWorld();
        assertEquals(0.0F, Climbing.weight(player));
        Climbing.grab();
        assertEquals(0.25F, Climbing.weight(player));
        Climbing.hold(keys -> keys.up = true, 3);
        assertEquals(1.0F, Climbing.weight(player));
        Climbing.grab();
        assertEquals(0.75F, Climbing.weight(player));
        Climbing.ticks(3);
        assertEquals(0.0F, Climbing.weight(player));
    }

    @Test
    void aDisabledAnimationGivesNoPose() {
        LocalPlayer player = Climbing.newWorld();
        ClimbableRopesConfig.ENABLE_CLIMB_ANIMATION.set(false);
        Climbing.grab();
        Climbing.hold(keys -> keys.up = true, 5);
        assertNull(ClimbRigs.sample(player, 1.0F));
    }

    @Test
    void theMultiplierAndTheClimbSpeedSetTheHandCycle() {
        assertEquals(rightHandAfterClimbing(0.08, 0.0), rightHandAfterClimbing(0.04, 0.0));
        assertNotEquals(rightHandAfterClimbing(0.08, 1.0), rightHandAfterClimbing(0.04, 1.0));
        assertNotEquals(rightHandAfterClimbing(0.04, 1.0), rightHandAfterClimbing(0.04, 2.0));
    }

    @Test
    void anIdleReclampLiftsTheFootFromWhereItRests() {
        LocalPlayer player = Climbing.newWorld();
        Climbing.grab();
        Climbing.hold(keys -> keys.up = true, 5);
        float lowest = Float.MAX_VALUE, highest = -Float.MAX_VALUE;
        for (int tick = 0; tick < 120; tick++) {
            Climbing.ticks(1);
            float start = ClimbRigs.sample(player, 0.0F).footR().y + ClimbRigs.sample(player, 0.0F).footL().y;
            float middle = ClimbRigs.sample(player, 0.5F).footR().y + ClimbRigs.sample(player, 0.5F).footL().y;
            float end = ClimbRigs.sample(player, 1.0F).footR().y + ClimbRigs.sample(player, 1.0F).footL().y;
            assertTrue(middle >= Math.min(start, end) - 0.01F && middle <= Math.max(start, end) + 0.01F, "tick " + tick);
            lowest = Math.min(lowest, end);
            highest = Math.max(highest, end);
        }
        assertTrue(highest - lowest > 1.0F);
    }

    private static Vector3f rightHandAfterClimbing(double climbSpeed, double multiplier) {
        LocalPlayer player = Climbing.newWorld();
        ClimbableRopesConfig.CLIMB_SPEED.set(climbSpeed);
        ClimbableRopesConfig.ANIMATION_SPEED_MULTIPLIER.set(multiplier);
        Climbing.grab();
        Climbing.hold(keys -> keys.up = true, 5);
        return ClimbRigs.sample(player, 1.0F).handR();
    }
}
