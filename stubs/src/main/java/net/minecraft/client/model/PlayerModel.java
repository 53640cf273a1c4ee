// Stand-in for the game (Minecraft 1.21.1): the player model (wide arms), whose outer layer copies the parts under it.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart jacket = part(16, 32, -4, 0, -2, 8, 12, 4, 0.25F, 0, 0, 0);
    public final ModelPart rightSleeve = part(40, 32, -3, -2, -2, 4, 12, 4, 0.25F, -5, 2, 0);
    public final ModelPart leftSleeve = part(48, 48, -1, -2, -2, 4, 12, 4, 0.25F, 5, 2, 0);
    public final ModelPart rightPants = part(0, 32, -2, 0, -2, 4, 12, 4, 0.25F, -1.9F, 12, 0);
    public final ModelPart leftPants = part(0, 48, -2, 0, -2, 4, 12, 4, 0.25F, 1.9F, 12, 0);

    @Override
    protected List<ModelPart> parts() {
        return List.of(head, hat, body, rightArm, leftArm, rightLeg, leftLeg, jacket, rightSleeve, leftSleeve, rightPants, leftPants);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        leftPants.copyFrom(leftLeg);
        rightPants.copyFrom(rightLeg);
        leftSleeve.copyFrom(leftArm);
        rightSleeve.copyFrom(rightArm);
        jacket.copyFrom(body);
    }

    @Override
    public void translateToHand(HumanoidArm side, PoseStack poseStack) {
        // The game's PlayerModel shifts a slim arm half a pixel here; this stub has wide arms only
        // and just defers.
        super.translateToHand(side, poseStack);
    }
}
