package dev.landavo.climbableropes.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.landavo.climbableropes.client.rig.BendablePart;
import dev.landavo.climbableropes.client.rig.LimbBend;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hooks bent rendering into every ModelPart: a part with a non-straight bend is drawn
 *  cube-by-cube through its {@link LimbBend} instead of the vanilla render. */
@Mixin(value = ModelPart.class, priority = 900)
public abstract class ModelPartMixin implements BendablePart {
    @Shadow @Final private List<ModelPart.Cube> cubes;
    @Shadow @Final private Map<String, ModelPart> children;
    @Shadow public boolean visible;
    @Shadow public boolean skipDraw;

    @Shadow public abstract void translateAndRotate(PoseStack poseStack);

    @Unique private LimbBend climbableRopes$bend;

    @Override public LimbBend climbableRopes$getBend() { return climbableRopes$bend; }
    @Override public void climbableRopes$setBend(LimbBend bend) { climbableRopes$bend = bend; }

    /** Center X of the first cube, or 0 when the part has no cubes. */
    @Override
    public float climbableRopes$centerX() {
        if (cubes.isEmpty()) return 0f;
        ModelPart.Cube c = cubes.getFirst();
        // Midpoint of the cube's X extent, e.g. minX -1 and maxX 3 give 1.
        return (c.minX + c.maxX) * 0.5f;
    }

    /** Carries the source part's bend over when its pose is copied into this part. */
    @Inject(method = "copyFrom", at = @At("TAIL"))
    private void climbableRopes$copyBend(ModelPart other, CallbackInfo ci) {
        // Copies the reference, so both parts share one LimbBend; a null source clears this part's
        // bend.
        climbableRopes$bend = ((BendablePart) (Object) other).climbableRopes$getBend();
    }

    /** Substitute the bent traversal for the vanilla render. Children are rendered in the
     *  part's own space after {@code translateAndRotate}, so they ride along rigidly. */
    @Inject(
            method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;III)V",
            at = @At("HEAD"), cancellable = true
    )
    private void climbableRopes$renderBent(
            PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
            int color, CallbackInfo ci
    ) {
        LimbBend bend = climbableRopes$bend;
        // A null or straight bend, or a hidden part, falls through to the vanilla render, which
        // already skips invisible parts along with their children.
        if (bend == null || bend.isStraight() || !visible) return;
        // Cancel before the empty check so vanilla never draws this bent part a second time,
        // straight.
        ci.cancel();
        if (cubes.isEmpty() && children.isEmpty()) return;

        // Push and pop so the transform from translateAndRotate doesn't leak into sibling parts.
        poseStack.pushPose();
        translateAndRotate(poseStack);
        // skipDraw hides only this part's own cubes; its children still render.
        if (!skipDraw) {
            for (ModelPart.Cube cube : cubes) {
                bend.render(cube, poseStack.last(), buffer, packedLight, packedOverlay, color);
            }
        }
        for (ModelPart child : children.values()) {
            // Each child's render runs through this same hook, so a child with its own bend is
            // bent too.
            child.render(poseStack, buffer, packedLight, packedOverlay, color);
        }
        poseStack.popPose();
    }
}
