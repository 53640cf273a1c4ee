/*
 * Draws players and single parts through a shared PlayerRenderer into a vertex counter, then
 * checks the climb drawing. It checks that the body is placed on the rope only while climbing,
 * with the pose stack left balanced. It also checks that arm and leg bends are shared with the
 * sleeves and pants, that a bent arm splits its quads, that the held-item transform follows the
 * forearm, and that the first-person arm is drawn unposed. A lowest-priority Pre listener captures
 * the pose-stack top for the placement checks.
 */
package dev.landavo.climbableropes.client.rig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.landavo.climbableropes.client.ClimbAnimationController;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import standin.Vertices;

/** A climbing player drawn on the rope, posed, with bent limbs, the held item and the first-person arm. */
class DrawTest {

    private static final PlayerRenderer RENDERER = new PlayerRenderer();
    /** The pose stack's top once every RenderPlayerEvent.Pre listener has run. */
    private static Matrix4f body;

    static {
        // Added in the static initializer so it is on the bus before any test draws. It copies the
        // matrix because the stack keeps changing after Pre.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, RenderPlayerEvent.Pre.class,
                event -> body = new Matrix4f(event.getPoseStack().last().pose()));
    }

    @Test
    void theBodyIsPlacedOnTheRopeOnlyWhileClimbing() {
        LocalPlayer player = Climbing.newWorld();
        // 288 vertices with an identity body matrix is the baseline for a player drawn with
        // nothing pushed and nothing bent.
        assertEquals(288, draw(player).count);
        assertEquals(new Matrix4f(), body);

        Climbing.grab();
        Climbing.hold(keys -> keys.up = true, 4);
        PoseStack poseStack = new PoseStack();
        RENDERER.render(player, 1.0F, poseStack, new Vertices(), 0);
        // clear() returns true only when every push was popped, so the Post hook must have popped
        // what placeBody pushed.
        assertTrue(poseStack.clear(), "the pose stack is balanced");
        // The body pivot, where the rig's hands grip, lands on the rope's center line (up to the body's lift).
        Vector3f pivot = body.transformPosition(ClimbRig.pivotFromFeet(player.yBodyRot, ClimbRig.PX));
        // The rope point is taken relative to the player's position because the render matrices
        // work in coordinates relative to the entity.
        Vec3 rope = ClimbAnimationController.currentRopePoint().subtract(player.position());
        assertEquals(0.0, new Vec3(pivot.x - rope.x, 0.0, pivot.z - rope.z).length(), 0.01);

        // The second press lets go, and after four ticks the draw is back to the baseline count
        // and identity matrix.
        Climbing.grab();
        Climbing.ticks(4);
        assertEquals(288, draw(player).count);
        assertEquals(new Matrix4f(), body);
    }

    @Test
    void armsAndLegsAreBentAndTheSleevesAndPantsCarryTheirBends() {
        LocalPlayer player = Climbing.newWorld();
        Climbing.grab();
        Climbing.hold(keys -> keys.up = true, 4);
        // Side faces split at the joint add vertices, so any bend pushes the count above 288.
        assertTrue(draw(player).count > 288, "bent limbs draw split quads");
        PlayerModel<AbstractClientPlayer> model = RENDERER.getModel();
        assertFalse(bend(model.rightArm).isStraight());
        assertFalse(bend(model.leftArm).isStraight());
        assertNotNull(bend(model.rightLeg));
        assertNotNull(bend(model.leftLeg));
        // The sleeve holds the very same bend object as the arm, not an equal copy, and the same
        // goes for the legs and pants.
        assertSame(bend(model.rightArm), bend(model.rightSleeve));
        assertSame(bend(model.leftArm), bend(model.leftSleeve));
        assertSame(bend(model.rightLeg), bend(model.rightPants));
        assertSame(bend(model.leftLeg), bend(model.leftPants));
    }

    @Test
    void aBentArmSplitsItsSideQuadsAndTurnsTheForearmAboutTheJoint() {
        ModelPart arm = new PlayerModel<>().rightArm;
        Vertices straight = drawPart(arm);
        ((BendablePart) (Object) arm).climbableRopes$setBend(new LimbBend(4.0F, (float) Math.PI / 2));
        Vertices bent = drawPart(arm);
        // A straight arm is one cube: six faces of four vertices.
        assertEquals(24, straight.count);
        // Top and bottom whole, the four sides split in two at the joint.
        assertEquals(2 * 4 + 4 * 8, bent.count);
        // The forearm (6 pixels below the joint, at arm y 4) turned level: the arm ends at the joint's height plus
        // half its depth, and reaches out 6 pixels in z.
        assertEquals((2.0F + 4.0F + 2.0F) / 16.0F, bent.max.y, 1e-5F);
        // The forearm is six pixels long and, once level, reaches 6/16 of a block out in z.
        assertEquals(6.0F / 16.0F, bent.max.z, 1e-5F);
    }

    @Test
    void theHeldItemFollowsTheBentForearm() {
        PlayerModel<AbstractClientPlayer> model = new PlayerModel<>();
        PoseStack straight = new PoseStack();
        model.translateToHand(HumanoidArm.RIGHT, straight);
        ((BendablePart) (Object) model.rightArm).climbableRopes$setBend(new LimbBend(4.0F, 1.0F));
        PoseStack bent = new PoseStack();
        model.translateToHand(HumanoidArm.RIGHT, bent);
        // In block units, the joint sits 4 pixels down the arm and the hand 10 pixels down (joint
        // plus the six-pixel forearm).
        Vector3f joint = new Vector3f(0.0F, 4.0F / 16.0F, 0.0F);
        Vector3f hand = new Vector3f(0.0F, 10.0F / 16.0F, 0.0F);
        Matrix4f before = straight.last().pose();
        Matrix4f after = bent.last().pose();
        // The bend only turns what lies below the joint, so the joint maps to the same point both
        // ways while the hand moves.
        assertTrue(before.transformPosition(joint, new Vector3f()).distance(after.transformPosition(joint, new Vector3f())) < 1e-6F);
        assertNotEquals(before.transformPosition(hand, new Vector3f()), after.transformPosition(hand, new Vector3f()));
    }

    @Test
    void theFirstPersonArmIsNotPosedWhileClimbing() {
        LocalPlayer player = Climbing.newWorld();
        Climbing.grab();
        Climbing.hold(keys -> keys.up = true, 4);
        draw(player);
        Vertices hand = new Vertices();
        RENDERER.renderRightHand(new PoseStack(), hand, 0, player);
        ModelPart arm = RENDERER.getModel().rightArm;
        // 48 vertices are the arm and sleeve, 24 each, both straight.
        assertEquals(48, hand.count);
        assertNull(bend(arm));
        // (-5, 2, 0) is the right arm's rest position, so the climb pose from the draw above was
        // not applied to the hand.
        assertEquals(new Vector3f(-5.0F, 2.0F, 0.0F), new Vector3f(arm.x, arm.y, arm.z));
        assertEquals(0.0F, arm.yRot);
        // The pop at renderHand's return leaves the suppression cleared for the next world draw.
        assertFalse(ClimbRigs.isSuppressed());
    }

    /**
     * Partial tick 1.0 and a fresh stack make each draw depend only on the state at the end of the
     * last tick.
     */
    private static Vertices draw(AbstractClientPlayer player) {
        Vertices counter = new Vertices();
        RENDERER.render(player, 1.0F, new PoseStack(), counter, 0);
        return counter;
    }

    private static Vertices drawPart(ModelPart part) {
        Vertices counter = new Vertices();
        part.render(new PoseStack(), counter, 0, 0, -1);
        return counter;
    }

    private static LimbBend bend(ModelPart part) {
        return ((BendablePart) (Object) part).climbableRopes$getBend();
    }
}
