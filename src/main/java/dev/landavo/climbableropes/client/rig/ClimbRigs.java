package dev.landavo.climbableropes.client.rig;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.landavo.climbableropes.ClimbableRopesConfig;
import dev.landavo.climbableropes.client.ClimbAnimationController;
import dev.landavo.climbableropes.client.ClimbableRopesKeybinds;
import dev.landavo.climbableropes.client.RemoteClimbAnimations;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Keeps a {@link ClimbRig} for each climbing player, updated on the client tick, and turns its pose into render
 * transforms. {@link #placeBody} places the whole body on the rope; {@link #pose} poses the head and limbs of the
 * player model.
 *
 * Nothing is applied while the animation is disabled, the player has no active rig pose, or posing is suppressed
 * ({@link #isSuppressed}).
 */
@EventBusSubscriber(modid = "climbable_ropes", value = Dist.CLIENT)
public final class ClimbRigs {

    private ClimbRigs() {}

    // Joint heights and segment lengths of the limbs, in model pixels (one block = 16).
    private static final float ARM_JOINT = 4.0F;
    private static final float ARM_UPPER = 4.0F;
    private static final float ARM_LOWER = 5.0F;
    private static final float LEG_JOINT = 6.0F;
    private static final float LEG_UPPER = 6.0F;
    private static final float LEG_LOWER = 5.0F;

    // How far the shoulder moves up, inward and forward as the hand rises, in model pixels.
    private static final float SHRUG_UP = 1.5F;
    private static final float SHRUG_IN = 1.0F;
    private static final float SHRUG_FORWARD = 1.0F;

    /** Foot target height of a standing leg, in model pixels; grounded legs are eased toward it. */
    private static final float STANDING_FOOT_Y = 23.5F;

    /** Largest grip correction applied to the body anchor, in blocks. */
    private static final float MAX_GRIP_CORRECTION = 0.75F;

    /** Head yaw/pitch limits (look direction in the model frame). */
    private static final float MAX_HEAD_YAW = (float) Math.toRadians(75.0);
    private static final float MAX_HEAD_PITCH = (float) Math.toRadians(70.0);

    /** Rigs keyed by player id; an entry exists from the start of a climb until the rig is idle. */
    private static final Map<UUID, ClimbRig> RIGS = new HashMap<>();

    /** Number of nested suppression pushes; reset every client tick. */
    private static int suppressDepth;

    /** Suppresses posing of the player model until the matching pop. */
    public static void pushSuppression() {
        // Every push needs a matching pop. A missed pop is undone at the next unpaused client
        // tick, which resets the depth to zero.
        suppressDepth++;
    }

    /**
     * Releases one suppression push.
     */
    public static void popSuppression() {
        // Extra pops stop at zero, so an unbalanced pop cannot cancel a later push.
        if (suppressDepth > 0) {
            suppressDepth--;
        }
    }

    /** Whether posing of the player model is currently suppressed. */
    public static boolean isSuppressed() {
        return suppressDepth > 0;
    }

    /**
     * Creates a rig for every player who starts climbing, ticks every rig and drops rigs that are idle or whose
     * player has left.
     *
     * @param event the client tick event.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            // Without a level no player can be looked up, so every rig is dropped at once rather
            // than through the idle check.
            RIGS.clear();
            return;
        }
        // Rigs do not advance while the game is paused.
        if (mc.isPaused()) {
            return;
        }
        // The reset comes after the pause check, so suppression pushed while paused holds until
        // play resumes.
        suppressDepth = 0;
        boolean enabled = ClimbableRopesConfig.ENABLE_CLIMB_ANIMATION.get();
        for (AbstractClientPlayer player : mc.level.players()) {
            UUID id = player.getUUID();
            boolean local = player == mc.player;
            boolean active = enabled && ClimbAnimationController.isCustomPoseActive(player);
            ClimbRig rig = RIGS.get(id);
            // A rig is only created while the pose is active. An existing rig keeps ticking after
            // the pose ends, so it can blend out until it reports idle.
            if (rig == null) {
                if (!active) {
                    continue;
                }
                rig = new ClimbRig();
                RIGS.put(id, rig);
            }
            ClimbAnimationController.ClimbState state = local ? ClimbAnimationController.currentState()
                    : RemoteClimbAnimations.stateFor(id);
            // Only the local player has a rope point here; remote rigs always get null.
            Vec3 ropePoint = local ? ClimbAnimationController.currentRopePoint() : null;
            Vec3 tangent = local ? ClimbAnimationController.currentRopeTangent() : RemoteClimbAnimations.tangentFor(id);
            // The local player's heading follows the climb yaw; remote players use their head yaw.
            float yaw = local ? ClimbableRopesKeybinds.climbYaw() : player.getYHeadRot();
            rig.tick(player, active, state, ropePoint, tangent, yaw);
        }
        // Drop rigs that are idle or whose player is gone.
        RIGS.entrySet().removeIf(e -> e.getValue().isIdle() || mc.level.getPlayerByUUID(e.getKey()) == null);
    }

    /**
     * The climb pose for {@code player} this frame, or {@code null} when no climb pose is active.
     *
     * @param player the entity being drawn.
     * @param partialTick the frame's interpolation fraction.
     */
    static ClimbRig.Pose sample(Player player, float partialTick) {
        if (!ClimbableRopesConfig.ENABLE_CLIMB_ANIMATION.get()) {
            return null;
        }
        ClimbRig rig = RIGS.get(player.getUUID());
        if (rig == null) {
            return null;
        }
        ClimbRig.Pose pose = rig.sample(partialTick);
        // A pose at weight zero counts as no pose, so callers neither push a pose entry nor change
        // the model.
        return pose.weight() > 0.0F ? pose : null;
    }

    /**
     * Places the climbing player's body on the rope as one rigid transform.
     *
     * <p>The transform is {@code T(anchor) * R(align * sway) * T(lift - pivot)}. The anchor is the body pivot, moved
     * toward the pose's grip offset by at most {@link #MAX_GRIP_CORRECTION}. When a pose is applied, a new entry is
     * pushed onto {@code poseStack}.
     *
     * @param player the climbing player.
     * @param partialTick interpolation fraction.
     * @param poseStack the pose stack of the player render.
     * @return whether a pose was applied.
     */
    public static boolean placeBody(Player player, float partialTick, PoseStack poseStack) {
        ClimbRig.Pose pose = sample(player, partialTick);
        if (pose == null) {
            return false;
        }
        float w = pose.weight();
        float scale = player.getScale() * ClimbRig.PX;
        float bodyYaw = Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot);
        Quaternionf toWorld = toWorld(bodyYaw);
        Vector3f pivot = ClimbRig.pivotFromFeet(bodyYaw, scale);
        Vector3f anchor = new Vector3f(pivot);
        Quaternionf align = alignment(pose, bodyYaw);
        // Conjugating by toWorld expresses the model-frame body rotation in world axes. The slerp
        // from identity then fades it by the weight.
        Quaternionf worldSway = new Quaternionf(toWorld).mul(bodyRotation(pose)).mul(new Quaternionf(toWorld).conjugate());
        Quaternionf sway = new Quaternionf().slerp(worldSway, w);
        // Lift the body along its own down axis, scaled by the blend weight.
        Vector3f lift = toWorld.transform(new Vector3f(0.0F, -pose.lift(), 0.0F)).mul(scale * w);
        Vec3 grip = pose.gripOffset();
        if (grip != null) {
            // A grip 1.5 blocks from the pivot is cut to 0.75 along the same direction, and at
            // weight 0.5 it moves the anchor by 0.375. With no grip offset the anchor stays on the
            // pivot.
            Vector3f correction = new Vector3f((float) grip.x, (float) grip.y, (float) grip.z).sub(pivot);
            float len = correction.length();
            if (len > MAX_GRIP_CORRECTION) {
                correction.mul(MAX_GRIP_CORRECTION / len);
            }
            // Scaled by the blend weight like the rest of the transform.
            anchor.add(correction.mul(w));
        }
        // On a true return the caller owns this entry and must pop it after drawing.
        poseStack.pushPose();
        poseStack.translate(anchor.x, anchor.y, anchor.z);
        poseStack.mulPose(align);
        poseStack.mulPose(sway);
        // The pivot is subtracted after the rotations and the anchor added before them. This makes
        // the pivot the center of rotation and lands it on the anchor.
        poseStack.translate(lift.x - pivot.x, lift.y - pivot.y, lift.z - pivot.z);
        return true;
    }

    /**
     * Poses the player model's head, body and limbs for the climb.
     *
     * @param model the player model.
     * @param player the player.
     * @param ageInTicks age-in-ticks at this frame's partial tick.
     */
    public static void pose(PlayerModel<?> model, AbstractClientPlayer player, float ageInTicks) {
        // Reset first, so every exit below leaves the model without bends from an earlier frame.
        clearBends(model);
        // A suppressed model keeps its pose, minus the bends just cleared.
        if (isSuppressed()) {
            return;
        }
        // The partial tick is recovered from the age in ticks.
        float partialTick = Mth.clamp(ageInTicks - player.tickCount, 0.0F, 1.0F);
        ClimbRig.Pose pose = sample(player, partialTick);
        if (pose == null) {
            return;
        }
        float w = pose.weight();
        // Undoes the body rotation for the limb targets.
        Quaternionf unbody = bodyRotation(pose).conjugate();
        // The limb targets are shifted by the body lift.
        Vector3f lift = new Vector3f(0.0F, -pose.lift(), 0.0F);
        poseHead(model, player, pose, partialTick);
        // The body twists about its y axis; the arm pivots turn with it.
        float twist = pose.twist();
        // Only yRot is driven toward the twist. The body's position and its x and z angles are
        // eased toward zero by the weight.
        blend(model.body, 0.0F, 0.0F, 0.0F, 0.0F, twist, 0.0F, w);
        // Limb targets are mapped into the model frame before solving.
        poseArm(model.rightArm, toModel(pose.handR(), unbody, lift), twist, pose.breath(), w);
        poseArm(model.leftArm, toModel(pose.handL(), unbody, lift), twist, pose.breath(), w);
        poseLeg(model.rightLeg, toModel(pose.footR(), unbody, lift), pose.grounded(), w);
        poseLeg(model.leftLeg, toModel(pose.footL(), unbody, lift), pose.grounded(), w);
    }

    /**
     * Removes every limb bend from the model, sleeves and pants included.
     */
    public static void clearBends(PlayerModel<?> model) {
        setBend(model.rightArm, null);
        setBend(model.leftArm, null);
        setBend(model.rightLeg, null);
        setBend(model.leftLeg, null);
        setBend(model.rightSleeve, null);
        setBend(model.leftSleeve, null);
        setBend(model.rightPants, null);
        setBend(model.leftPants, null);
    }

    /**
     * Aims the head along the player's look direction within the climb frame, within the head yaw/pitch limits.
     */
    private static void poseHead(PlayerModel<?> model, AbstractClientPlayer player, ClimbRig.Pose pose, float partialTick) {
        float w = pose.weight();
        float bodyYaw = Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot);
        float lookPitch = Mth.lerp(partialTick, player.xRotO, player.getXRot());
        float lookYaw = Mth.rotLerp(partialTick, player.yHeadRotO, player.yHeadRot);
        Vec3 lookWorld = Vec3.directionFromRotation(lookPitch, lookYaw);
        // The model-to-world rotation: rope alignment, body yaw, then the body rotation.
        Quaternionf modelToWorld = alignment(pose, bodyYaw).mul(toWorld(bodyYaw)).mul(bodyRotation(pose));
        // Look direction expressed in the model frame.
        Vector3f look = modelToWorld.conjugate().transform(new Vector3f((float) lookWorld.x, (float) lookWorld.y, (float) lookWorld.z));
        // The pose's head pitch is added before the clamp, so the sum stays within 70 degrees
        // either way.
        float pitch = (float) Math.asin(Mth.clamp(look.y, -1.0F, 1.0F)) + pose.headPitch();
        // A look straight along model -z gives yaw 0.
        float yaw = (float) Math.atan2(-look.x, -look.z);
        pitch = Mth.clamp(pitch, -MAX_HEAD_PITCH, MAX_HEAD_PITCH);
        yaw = Mth.clamp(yaw, -MAX_HEAD_YAW, MAX_HEAD_YAW);
        model.head.xRot = lerpAngle(w, model.head.xRot, pitch);
        model.head.yRot = lerpAngle(w, model.head.yRot, yaw);
        // The hat layer follows the head so both draw in the same orientation.
        model.hat.copyFrom(model.head);
    }

    /**
     * Rotation from model space to world space for the given body yaw (the model is flipped about z).
     */
    private static Quaternionf toWorld(float bodyYaw) {
        // Body yaw 0 gives a 180-degree turn about y, followed by 180 degrees about z.
        return new Quaternionf().rotationY((180.0F - bodyYaw) * Mth.DEG_TO_RAD).rotateZ(Mth.PI);
    }

    /**
     * The rotation turning the upright body frame onto the rope frame of the pose, blended by the pose weight.
     *
     * @param pose the climb pose (carries the rope frame).
     * @param bodyYaw the body yaw in degrees.
     */
    private static Quaternionf alignment(ClimbRig.Pose pose, float bodyYaw) {
        // Upright frame: facing, world up and their cross product.
        float yawRad = bodyYaw * Mth.DEG_TO_RAD;
        Vector3f facing = new Vector3f(-Mth.sin(yawRad), 0.0F, Mth.cos(yawRad));
        Vector3f worldUp = new Vector3f(0.0F, 1.0F, 0.0F);
        // The three vectors become the matrix columns: facing, up and facing × up.
        Matrix3f upright = new Matrix3f(facing, worldUp, new Vector3f(facing).cross(worldUp));
        // Rope frame from the pose's front and up.
        Vector3f front = pose.front();
        Vector3f up = pose.up();
        Matrix3f onRope = new Matrix3f(front, up, new Vector3f(front).cross(up));
        // For orthonormal frames the transpose is the inverse, so onRope · uprightᵀ turns the
        // upright axes onto the rope axes. mul and transpose change these local matrices in place.
        Quaternionf target = onRope.mul(upright.transpose()).getNormalizedRotation(new Quaternionf());
        // This slerps from identity: weight 0 gives no alignment and weight 1 gives the full rope
        // frame.
        return new Quaternionf().slerp(target, pose.weight());
    }

    /**
     * The body's sway combined with its lean about the x axis.
     *
     * @param pose the climb pose.
     */
    private static Quaternionf bodyRotation(ClimbRig.Pose pose) {
        return new Quaternionf(pose.sway()).rotateX(pose.lean());
    }

    /**
     * Maps a rope-frame position into the model frame: undoes the body rotation about the pivot, then the lift.
     */
    private static Vector3f toModel(Vector3f ropeFrame, Quaternionf unbody, Vector3f lift) {
        return unbody.transform(new Vector3f(ropeFrame).sub(ClimbRig.PIVOT)).add(ClimbRig.PIVOT).sub(lift);
    }

    /**
     * Poses one arm so its hand reaches the target, and bends it at the elbow.
     */
    private static void poseArm(ModelPart arm, Vector3f target, float twist, float breath, float w) {
        PartPose rest = arm.getInitialPose();
        // The two arms rest on opposite sides of x, so this sign mirrors the shrug and the elbow
        // pole.
        float side = Math.signum(rest.x);
        // The shoulder moves up, inward and forward as the hand rises, lowered by the breath, then turns with the body twist.
        float rising = smooth01((2.0F - target.y) / 8.0F);
        Vector3f pivot = new Vector3f(rest.x - side * SHRUG_IN * rising, rest.y - SHRUG_UP * rising - breath, rest.z - SHRUG_FORWARD * rising);
        // transform rotates pivot in place, turning the shoulder with the body's yRot twist.
        new Quaternionf().rotationY(twist).transform(pivot);
        // The elbow pole points outward, up and slightly forward.
        Vector3f pole = new Vector3f(side, 0.7F, 0.35F).normalize();
        // Arms pass bendDir -1 and legs +1, so elbows and knees fold toward opposite sides of
        // local z.
        LimbIk.Solution ik = LimbIk.solve(pivot, centerX(arm), target, ARM_UPPER, ARM_LOWER, pole, -1.0F);
        blend(arm, pivot.x, pivot.y, pivot.z, ik.xRot(), ik.yRot(), ik.zRot(), w);
        // The fold is scaled by the weight, so the limb straightens as the pose fades out.
        setBend(arm, new LimbBend(ARM_JOINT, ik.bend() * w));
    }

    /**
     * Poses one leg so its foot reaches the target, eased toward the standing foot target by {@code grounded}.
     */
    private static void poseLeg(ModelPart leg, Vector3f target, float grounded, float w) {
        PartPose rest = leg.getInitialPose();
        Vector3f pivot = new Vector3f(rest.x, rest.y, rest.z);
        // Ease the target toward the standing foot target.
        target.lerp(new Vector3f(rest.x, STANDING_FOOT_Y, rest.z), grounded);
        // Fixed knee pole along -z.
        Vector3f pole = new Vector3f(0.0F, 0.0F, -1.0F);
        LimbIk.Solution ik = LimbIk.solve(pivot, centerX(leg), target, LEG_UPPER, LEG_LOWER, pole, 1.0F);
        blend(leg, pivot.x, pivot.y, pivot.z, ik.xRot(), ik.yRot(), ik.zRot(), w);
        setBend(leg, new LimbBend(LEG_JOINT, ik.bend() * w));
    }

    /**
     * Moves a part toward the given position and rotation by weight {@code w}.
     */
    private static void blend(ModelPart part, float x, float y, float z, float xRot, float yRot, float zRot, float w) {
        part.x = Mth.lerp(w, part.x, x);
        part.y = Mth.lerp(w, part.y, y);
        part.z = Mth.lerp(w, part.z, z);
        part.xRot = lerpAngle(w, part.xRot, xRot);
        part.yRot = lerpAngle(w, part.yRot, yRot);
        part.zRot = lerpAngle(w, part.zRot, zRot);
    }

    /**
     * Interpolates an angle in radians along the shortest path.
     *
     * @param w weight 0-1
     * @param from current
     * @param to the target to reach
     */
    private static float lerpAngle(float w, float from, float to) {
        // The difference goes through degrees so wrapDegrees picks the short way round. From 3.0
        // to -3.0 rad the raw difference is about -343.8 degrees, which wraps to about 16.2. The
        // angle therefore moves forward by about 0.283 rad times w.
        return from + Mth.wrapDegrees((to - from) * Mth.RAD_TO_DEG) * Mth.DEG_TO_RAD * w;
    }

    /** Smoothstep of {@code t} clamped to [0, 1]. */
    private static float smooth01(float t) {
        t = Mth.clamp(t, 0.0F, 1.0F);
        // t = 0.25 gives 0.15625, and t = 0.5 gives 0.5.
        return t * t * (3.0F - 2.0F * t);
    }

    private static float centerX(ModelPart part) {
        // Every part passed here must implement BendablePart, or the cast throws
        // ClassCastException.
        return ((BendablePart) (Object) part).climbableRopes$centerX();
    }

    private static void setBend(ModelPart part, LimbBend bend) {
        ((BendablePart) (Object) part).climbableRopes$setBend(bend);
    }
}
