/*
 * Checks the climb rig's blend weight over time and how the config shapes the pose
 * ClimbRigs.sample returns. The weight is read after each step to pin the fade rate both ways, a
 * disabled animation must make sampling return null, and the right hand's position after a fixed
 * climb is compared across climb speeds and animation-speed multipliers.
 */
package dev.landavo.climbableropes.client.rig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.landavo.climbableropes.ClimbableRopesConfig;

import net.minecraft.client.player.LocalPlayer;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** The climb rig kept for a climbing player, and the config that drives it. */
class RigTest {

    @Test
    void theRigFadesInWhileClimbingAndOutAfterLettingGo() {
        LocalPlayer player = Climbing.newWorld();
        assertEquals(0.0F, Climbing.weight(player));
        Climbing.grab();
        // The grab's single tick gives 0.25, so the weight moves 0.25 a tick: three held ticks
        // then reach 0.25 + 3 × 0.25 = 1.0.
        assertEquals(0.25F, Climbing.weight(player));
        Climbing.hold(keys -> keys.up = true, 3);
        assertEquals(1.0F, Climbing.weight(player));
        Climbing.grab();
        // Letting go reverses the fade at the same rate: 1.0 − 0.25 = 0.75, then three more ticks
        // reach 0.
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
        // With a multiplier of 0 the climb speed makes no difference to the hand, while with 1 it
        // does; at a fixed speed the multiplier alone also moves the hand.
        assertEquals(rightHandAfterClimbing(0.08, 0.0), rightHandAfterClimbing(0.04, 0.0));
        assertNotEquals(rightHandAfterClimbing(0.08, 1.0), rightHandAfterClimbing(0.04, 1.0));
        assertNotEquals(rightHandAfterClimbing(0.04, 1.0), rightHandAfterClimbing(0.04, 2.0));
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
