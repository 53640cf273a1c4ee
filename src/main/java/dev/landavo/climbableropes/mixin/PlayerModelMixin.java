package dev.landavo.climbableropes.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.landavo.climbableropes.client.rig.LimbBend;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.world.entity.HumanoidArm;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** After {@code translateToHand} poses the hand, applies the arm's bend so the
 *  held item follows the bent forearm. */
@Mixin(PlayerModel.class)
public abstract class PlayerModelMixin {
    /**
     * TAIL runs after vanilla has posed the hand, so the bend is layered on top.
     */
    @Inject(method = "translateToHand", at = @At("TAIL"))
    private void climbableRopes$followForearm(HumanoidArm side, PoseStack poseStack, CallbackInfo ci) {
        // The cast goes through Object because the mixin class isn't a PlayerModel at compile
        // time.
        PlayerModel<?> self = (PlayerModel<?>) (Object) this;
        LimbBend.applyToHand(side == HumanoidArm.LEFT ? self.leftArm : self.rightArm, poseStack);
    }
}
