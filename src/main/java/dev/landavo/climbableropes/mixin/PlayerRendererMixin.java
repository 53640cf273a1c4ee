/*
 * Wraps PlayerRenderer.renderHand in a suppression push at its start and a pop at its return, so
 * the first-person arm is drawn without the climb pose.
 */
package dev.landavo.climbableropes.mixin;

import dev.landavo.climbableropes.client.rig.ClimbRigs;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Keeps the first-person arm out of the climb pose. */
@Mixin(PlayerRenderer.class)
public abstract class PlayerRendererMixin {
    @Inject(method = "renderHand", at = @At("HEAD"))
    private void climbableRopes$suppressPose(CallbackInfo ci) {
        ClimbRigs.pushSuppression();
    }

    /**
     * RETURN matches each return point of renderHand, so every normal exit pops what HEAD pushed.
     */
    @Inject(method = "renderHand", at = @At("RETURN"))
    private void climbableRopes$releasePose(CallbackInfo ci) {
        ClimbRigs.popSuppression();
    }
}
