// Stand-in for the game (Minecraft 1.21.1): draws a player's model, and the first-person arm, into a VertexConsumer.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PlayerRenderer {
    private final PlayerModel<AbstractClientPlayer> model = new PlayerModel<>();
    /** What the held-item layer hands the item renderer after translateToHand; the stand-in draws no item. */
    public Matrix4f heldItemPose;

    public PlayerModel<AbstractClientPlayer> getModel() {
        return model;
    }

    /** Draws the player, its feet at the pose stack's origin, between RenderPlayerEvent.Pre and Post. */
    public void render(AbstractClientPlayer player, float partialTick, PoseStack poseStack, VertexConsumer buffer, int packedLight) {
        if (NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, partialTick, poseStack)).isCanceled()) return;
        poseStack.pushPose();
        float bodyYaw = Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot);
        // Model space: turned to the body yaw, flipped upside down, scaled to the player and lifted to the feet.
        poseStack.mulPose(new Quaternionf().rotationY((180.0F - bodyYaw) * Mth.DEG_TO_RAD));
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.scale(0.9375F, 0.9375F, 0.9375F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        float headYaw = Mth.rotLerp(partialTick, player.yHeadRotO, player.yHeadRot) - bodyYaw;
        float pitch = Mth.lerp(partialTick, player.xRotO, player.getXRot());
        model.setupAnim(player, 0.0F, 0.0F, player.tickCount + partialTick, headYaw, pitch);
        model.renderToBuffer(poseStack, buffer, packedLight, 0, -1);
        poseStack.pushPose();
        model.translateToHand(HumanoidArm.RIGHT, poseStack);
        heldItemPose = new Matrix4f(poseStack.last().pose());
        poseStack.popPose();
        poseStack.popPose();
        NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, partialTick, poseStack));
    }

    public void renderRightHand(PoseStack poseStack, VertexConsumer buffer, int packedLight, AbstractClientPlayer player) {
        renderHand(poseStack, buffer, packedLight, player, model.rightArm, model.rightSleeve);
    }

    /** The first-person arm: the model set up at rest, then one arm and its sleeve drawn. */
    private void renderHand(PoseStack poseStack, VertexConsumer buffer, int packedLight, AbstractClientPlayer player,
            ModelPart arm, ModelPart sleeve) {
        model.setupAnim(player, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        arm.xRot = 0.0F;
        arm.render(poseStack, buffer, packedLight, 0, -1);
        sleeve.xRot = 0.0F;
        sleeve.render(poseStack, buffer, packedLight, 0, -1);
    }
}
