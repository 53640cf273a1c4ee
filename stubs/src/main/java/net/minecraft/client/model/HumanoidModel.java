// Stand-in for the game (Minecraft 1.21.1): a humanoid model whose setupAnim only turns the head.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
    public final ModelPart head = part(0, 0, -4, -8, -4, 8, 8, 8, 0.0F, 0, 0, 0);
    public final ModelPart hat = part(32, 0, -4, -8, -4, 8, 8, 8, 0.5F, 0, 0, 0);
    public final ModelPart body = part(16, 16, -4, 0, -2, 8, 12, 4, 0.0F, 0, 0, 0);
    public final ModelPart rightArm = part(40, 16, -3, -2, -2, 4, 12, 4, 0.0F, -5, 2, 0);
    public final ModelPart leftArm = part(32, 48, -1, -2, -2, 4, 12, 4, 0.0F, 5, 2, 0);
    public final ModelPart rightLeg = part(0, 16, -2, 0, -2, 4, 12, 4, 0.0F, -1.9F, 12, 0);
    public final ModelPart leftLeg = part(16, 48, -2, 0, -2, 4, 12, 4, 0.0F, 1.9F, 12, 0);

    /** A part of one box, resting at its pivot. */
    protected static ModelPart part(int u, int v, float x, float y, float z, float w, float h, float d, float grow,
            float pivotX, float pivotY, float pivotZ) {
        ModelPart part = new ModelPart(List.of(new ModelPart.Cube(u, v, x, y, z, w, h, d, grow)), Map.of());
        part.setInitialPose(PartPose.offset(pivotX, pivotY, pivotZ));
        part.resetPose();
        return part;
    }

    protected List<ModelPart> parts() {
        return List.of(head, hat, body, rightArm, leftArm, rightLeg, leftLeg);
    }

    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The game's HumanoidModel here also swings arms and legs from limbSwing and poses
        // crouching, riding and held items; in this stub every part but the head stays at rest.
        parts().forEach(ModelPart::resetPose);
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        head.xRot = headPitch * Mth.DEG_TO_RAD;
        hat.copyFrom(head);
    }

    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        for (ModelPart part : parts()) part.render(poseStack, buffer, packedLight, packedOverlay, color);
    }

    public void translateToHand(HumanoidArm side, PoseStack poseStack) {
        (side == HumanoidArm.LEFT ? leftArm : rightArm).translateAndRotate(poseStack);
    }
}
