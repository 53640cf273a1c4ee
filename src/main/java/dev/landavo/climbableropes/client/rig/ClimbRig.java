package dev.landavo.climbableropes.client.rig;

import dev.landavo.climbableropes.ClimbableRopesConfig;
import dev.landavo.climbableropes.client.ClimbAnimationController;
import dev.landavo.climbableropes.client.ride.ClimbPhysics;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The procedural body language of a roped climber: hand phases,
 * pendulum, idle fidgets, and the pose sampler; no rendering code.
 * Tick state is interpolated by {@link #sample} each frame into a
 * {@link Pose}.
 */
@OnlyIn(Dist.CLIENT)
public final class ClimbRig {

    /** Model units per skeleton pixel. */
    public static final float PX = 1f / 16f * 0.9375f;

    /** Height of the model origin above the feet, in model pixels. */
    public static final float MODEL_ORIGIN_Y = 24.016f;
    /** Depth of the rope behind the body, in model pixels. */
    public static final float ROPE_Z = -5.8f;
    /** Height of the body pivot, in model pixels. */
    public static final float PIVOT_Y = -6f;
    static final Vector3f PIVOT = new Vector3f(0f, PIVOT_Y, ROPE_Z);

    // Hand animation, body-local, in model pixels.
    private static final float GRIP_TOP = -5.5f;
    private static final float GRIP_BOTTOM = 5.0f;
    private static final float HAND_X = 0.8f;
    /**
     * This equals 1 - PLANTED, so (f - PLANTED) / SWING runs 0 to 1 across a swing.
     */
    private static final float SWING = 0.35f;
    /** Fraction of the cycle a hand spends planted on the rope. */
    private static final float PLANTED = 0.65f;
    /** Blocks covered per full hand cycle. */
    private static final double STRIDE = 0.9465144872665405;
    /** Fastest climb speed, in blocks per tick, that the rig animates. */
    private static final double MAX_CYCLE_SPEED = 0.08;
    private static final double MAX_PHASE_STEP = 0.2;
    /** Phase per tick at which a swinging hand finishes its swing once motion stops. */
    private static final double SETTLE_STEP = 0.07f;
    /** Largest per-tick correction pulling the hands back to half a cycle apart. */
    private static final double RESYNC_STEP = 0.01;
    /**
     * A parked hand sits this far inside the grip, so swinging() still reads it as planted.
     */
    private static final double PHASE_EPSILON = 1e-4;

    /**
     * A full fade in or out takes 4 ticks.
     */
    private static final float FADE_STEP = 1f / 4f;
    private static final float PENDULUM_STIFFNESS = 4f / 25f;
    private static final float PENDULUM_DAMPING = 0.24f;
    private static final float PENDULUM_ACCEL_GAIN = 3f;
    private static final float PENDULUM_DRAG_GAIN = 0.35f;
    private static final float PENDULUM_LIMIT = 0.3f;
    private static final float TWIST = 0.12f;
    private static final float LEAN = -0.12f;
    /** How fast the orientation frame follows a new rope tangent. */
    private static final double ORIENT_SMOOTHING = 0.30;
    /** Below this horizontal length the yaw-derived side is unusable and
     * straight down is used instead. */
    private static final double MIN_SIDE = 0.05;

    /** Resting foot position on the rope. */
    private static final float FOOT_X = 3.2f;
    private static final float FOOT_Y = 22.8f;
    /** How far a swinging foot lifts. */
    private static final float FOOT_RISE = 1.8f;
    /** How far a swinging foot moves out sideways and back. */
    private static final float FOOT_RELEASE_X = 1.0f;
    private static final float FOOT_RELEASE_Z = 0.8f;
    /** Foot height while sliding. */
    private static final float SLIDE_FOOT_Y = 23.3f;

    /** How far the reclamping foot lifts off the rope. */
    private static final float RECLAMP_LIFT = 1.4f;

    /** Ticks the grounded state holds after contact ends, so brief
     * ground contacts don't make it flicker. */
    private static final int GROUND_HOLD_TICKS = 6;
    /** Randomized gap between idle fidgets, in ticks. */
    private static final int FIDGET_MIN_TICKS = 80;
    private static final int FIDGET_RANDOM_TICKS = 100;
    /** The reclamp takes ~0.7s. */
    private static final int RECLAMP_TICKS = 14;

    // Unit vectors used throughout orientation work.
    private static final Vec3 UP = new Vec3(0, 1, 0);
    private static final Vec3 DOWN = new Vec3(0, -1, 0);

    private float weight, weightO;

    // Hand phases in cycles: a fraction below PLANTED grips the rope,
    // above it the hand swings to its next grip.
    private double phaseR = 0.1, phaseRO = 0.1;
    /**
     * The hands start half a cycle apart, the spacing that resync holds.
     */
    private double phaseL = 0.6, phaseLO = 0.6;

    /** Last travel direction: +1 up, -1 down. Stopped hands finish
     * their swing in this direction. */
    private int direction = 1;

    // Interpolants: 0 = rest/silent, 1 = active.
    private float slide, slideO;
    private float stepping, steppingO;
    private float moving, movingO;
    private float pitch, pitchO, pitchVel;
    private float roll, rollO, rollVel;
    private Vec3 prevPos;
    private Vec3 velocity = Vec3.ZERO;

    // Orientation: `up` points along the rope, upward; `front` is the
    // body's facing direction, perpendicular to `up`. Both are smoothed
    // toward their targets rather than snapped.
    private Vec3 up = UP, upO = UP;
    private Vec3 front = new Vec3(0, 0, 1), frontO = front;
    private Vec3 gripOffset, gripOffsetO;
    private float facing;
    private boolean oriented;

    private int age;

    private float accelForward, accelRight;
    /** Ticks left in which the body still counts as grounded. */
    private int groundTicks;
    private float grounded, groundedO;
    private final RandomSource random = RandomSource.create();
    private int idleTicks;
    private int nextFidget = FIDGET_MIN_TICKS;
    /** Ticks left in the current reclamp, 0 when none is playing. */
    private int reclampTicks, reclampTicksO;
    /** Which foot reclamps: negative for the right, positive for the left. */
    private float reclampSide = -1f;

    /** Everything the renderer needs for a frame, pre-interpolated. */
    record Pose(
            float weight,
            float lean,
            Quaternionf sway,
            float lift, float twist, float headPitch, float breath,
            float grounded,
            Vector3f up, Vector3f front,
            Vector3f handR, Vector3f handL,
            Vector3f footR, Vector3f footL,
            Vec3 gripOffset) {
    }

    /**
     * Both weights must be zero, so the last faded frame is still drawn.
     */
    boolean isIdle() {
        return weight <= 0f && weightO <= 0f;
    }

    /**
     * Advances one tick.
     *
     * @param active     whether the climb is animating, false = fading out
     * @param ropePoint  nearest point on the rope to the body, world space, or null
     * @param tangent    rope direction there, or null
     * @param yaw        the player's yaw
     */
    void tick(Player player, boolean active, ClimbAnimationController.ClimbState state, Vec3 ropePoint, Vec3 tangent, float yaw) {
        // Snapshot last tick's values first, so sample can interpolate from them to this tick's.
        weightO = weight;
        phaseRO = phaseR;
        phaseLO = phaseL;
        slideO = slide;
        steppingO = stepping;
        movingO = moving;
        pitchO = pitch;
        rollO = roll;
        upO = up;
        frontO = front;
        gripOffsetO = gripOffset;
        groundedO = grounded;
        reclampTicksO = reclampTicks;
        age++;

        // This runs before the weight update, because weight only rises once the frame is
        // oriented.
        tickOrientation(player, active, ropePoint, tangent, yaw);
        weight = approach(weight, active && oriented ? 1f : 0f, FADE_STEP);

        // Inactive ticks become IDLE, which gives zero speed, so the hands settle and the modes
        // fade out.
        if (!active || state == null) state = ClimbAnimationController.ClimbState.IDLE;

        // Configured speeds above the cap animate at the cap.
        double signedSpeed = switch (state) {
            case CLIMB_UP -> Math.min(ClimbableRopesConfig.CLIMB_SPEED.get(), MAX_CYCLE_SPEED);
            case DESCEND -> -Math.min(ClimbableRopesConfig.DESCEND_SPEED.get(), MAX_CYCLE_SPEED);
            default -> 0.0;
        };

        // Convert blocks per tick into hand phase per tick.
        double multiplier = ClimbableRopesConfig.ANIMATION_SPEED_MULTIPLIER.get();
        // At the 0.08 cap with multiplier 1, this gives 0.08 / 0.9465 ≈ 0.0845 cycles per tick.
        // Multiplier 3 gives about 0.254, which is clamped to 0.2, so a cycle never takes under 5
        // ticks.
        double speed = Mth.clamp(signedSpeed * multiplier / STRIDE, -MAX_PHASE_STEP, MAX_PHASE_STEP);
        advanceHands(speed);

        // Mode interpolants chase their target.
        slide = approach(slide, state == ClimbAnimationController.ClimbState.SLIDE ? 1f : 0f, 0.2f);
        stepping = approach(stepping,
                state == ClimbAnimationController.ClimbState.CLIMB_UP ? 1f
                        : state == ClimbAnimationController.ClimbState.DESCEND ? 0.6f : 0f,
                0.15f);
        moving = approach(moving, speed != 0 ? 1f : 0f, 0.15f);

        tickPendulum(player);

        // Contact resets the hold to 6 ticks, and it drains by one per tick after that.
        groundTicks = active && player.onGround() ? GROUND_HOLD_TICKS : Math.max(0, groundTicks - 1);
        grounded = approach(grounded, groundTicks > 0 ? 1f : 0f, 0.2f);

        // Only genuine rest (no stepping, no sliding, no contact) earns a fidget.
        tickFidget(active && stepping < 0.05f && slide < 0.05f && grounded < 0.5f);
    }

    /**
     * Counts idle ticks while calm and, after a randomized gap, starts a
     * reclamp on a random side. Any activity resets the count.
     */
    private void tickFidget(boolean calm) {
        // A running reclamp counts down even when not calm, so it always plays to the end.
        if (reclampTicks > 0) reclampTicks--; // underway: let it finish
        if (!calm) {
            idleTicks = 0;
        } else if (reclampTicks == 0 && ++idleTicks >= nextFidget) {
            idleTicks = 0;
            // The next gap falls between 80 and 179 ticks.
            nextFidget = FIDGET_MIN_TICKS + random.nextInt(FIDGET_RANDOM_TICKS);
            reclampSide = random.nextBoolean() ? -1f : 1f;
            reclampTicks = RECLAMP_TICKS;
        }
    }

    // ---- Orientation ----------------------------------------------------

    private void tickOrientation(Player player, boolean active, Vec3 ropePoint, Vec3 tangent, float yaw) {
        Vec3 upTarget = up;
        Vec3 frontTarget = front;

        Vec3 ropeDir = tangent != null && tangent.lengthSqr() > 1e-8
                ? tangent.normalize() : null;
        if (ropeDir != null) {
            // A tangent's sign is arbitrary, so one pointing clearly downward is flipped. As a
            // result, `up` never has a y below -0.05.
            upTarget = ropeDir.y < -0.05 ? ropeDir.scale(-1) : ropeDir;

            // Face away from the yaw's back direction, projected off the rope.
            double yawRad = Math.toRadians(yaw);
            // This is the yaw's back direction, the negation of the yaw's (-sin, 0, cos) forward.
            // If it nearly parallels the rope, its projection is too short to use, and straight
            // down is projected instead.
            Vec3 back = new Vec3(Math.sin(yawRad), 0, -Math.cos(yawRad));
            Vec3 side = perpendicular(back, upTarget);
            if (side.lengthSqr() < MIN_SIDE * MIN_SIDE) side = perpendicular(DOWN, upTarget);
            frontTarget = side.normalize().scale(-1);
        }

        if (!oriented) {
            // Nothing to orient to until the rope direction is known.
            if (ropeDir == null) return;
            // The first frame snaps to its targets with no smoothing, so the body does not swing
            // in from a default frame.
            up = upTarget;
            front = frontTarget;
            oriented = true;
        } else {
            Vec3 upNow = up.lerp(upTarget, ORIENT_SMOOTHING);
            // Lerping between near-opposite vectors can collapse to zero length, so the target is
            // used instead of normalizing it.
            up = upNow.lengthSqr() < 1e-6 ? upTarget : upNow.normalize();
            Vec3 frontNow = perpendicular(front.lerp(frontTarget, ORIENT_SMOOTHING), up);
            if (frontNow.lengthSqr() < 1e-6) frontNow = perpendicular(front, up);
            if (frontNow.lengthSqr() < 1e-6) frontNow = perpendicular(DOWN, up);
            front = frontNow.normalize();
        }
        facing = yawOf(front, up, facing);

        // Body yaw is only overridden while the climb is active.
        if (active) player.yBodyRot = facing;

        // Place the grip so the body pivot lines up with the rope along `up`.
        Vec3 rope = ropePoint;
        // Without a rope point, it is estimated from the climber's anchor.
        if (rope == null && ropeDir != null) {
            rope = ClimbPhysics.anchor(player).subtract(ClimbPhysics.sideOffset(player, yaw, upTarget));
        }
        if (rope != null) {
            Vec3 feet = player.position();
            Vector3f pivot = pivotFromFeet(facing, player.getScale() * PX);
            Vec3 fromRope = feet.add(pivot.x, pivot.y, pivot.z).subtract(rope);
            // The grip is the rope point slid along `up` to the pivot's height on the rope,
            // relative to the feet. The pivot therefore differs from the rope only across it.
            gripOffset = rope.add(up.scale(fromRope.dot(up))).subtract(feet);
        }
        // On the first placement there is no previous offset, so it is copied to keep sample from
        // lerping against null.
        if (gripOffsetO == null) gripOffsetO = gripOffset;
    }

    /**
     * Yaw of a frame, from the horizontal part of `front`, blended
     * toward the horizontal part of `up` as `front` approaches vertical,
     * so the heading changes smoothly instead of flipping.
     */
    static float yawOf(Vec3 front, Vec3 up, float fallback) {
        Vec3 frontH = new Vec3(front.x, 0, front.z);
        Vec3 upH = new Vec3(up.x, 0, up.z);
        // w is 0 while the flat part of front has length 0.5 or more, and 1 when it is vertical.
        // For example, a length of 0.25 gives w = 0.5.
        double w = Mth.clamp((0.5 - frontH.length()) / 0.5, 0.0, 1.0);
        Vec3 heading = frontH.scale(1 - w).add(upH.scale(w));
        if (heading.lengthSqr() < 1e-6) return fallback;
        // This inverts the (-sin, 0, cos) forward convention: +z gives 0 degrees and -x gives 90.
        return (float) Math.toDegrees(Math.atan2(-heading.x, heading.z));
    }

    /** World-space offset from the feet to the body pivot for the given yaw and scale. */
    static Vector3f pivotFromFeet(float yaw, float scale) {
        // rotateZ(PI) negates x and y. At scale 1 the pivot ends up (6 + 24.016) * PX ≈ 1.76
        // blocks above the feet.
        Quaternionf toWorld = new Quaternionf().rotationY((180f - yaw) * Mth.DEG_TO_RAD).rotateZ(Mth.PI);
        return toWorld.transform(new Vector3f(PIVOT).sub(0f, MODEL_ORIGIN_Y, 0f)).mul(scale);
    }

    /** Removes the component of {@code v} along {@code axis}. */
    private static Vec3 perpendicular(Vec3 v, Vec3 axis) {
        return v.subtract(axis.scale(v.dot(axis)));
    }

    private void tickPendulum(Player player) {
        Vec3 pos = player.position();
        Vec3 frameVelocity = prevPos == null
                ? Vec3.ZERO
                : pos.subtract(prevPos);
        prevPos = pos;
        Vec3 previous = velocity;
        // Velocity is half-smoothed, and accel is the change in the smoothed value. On the first
        // tick both are zero.
        velocity = velocity.lerp(frameVelocity, 0.5);
        Vec3 accel = velocity.subtract(previous);

        // Split world-space motion into the climber's forward/right.
        double yaw = Math.toRadians(facing);
        double fx = -Math.sin(yaw);
        double fz = Math.cos(yaw);
        accelForward = (float) (accel.x * fx + accel.z * fz);
        accelRight = (float) (-accel.x * fz + accel.z * fx);
        float velForward = (float) (velocity.x * fx + velocity.z * fz);
        float velRight = (float) (-velocity.x * fz + velocity.z * fx);

        // Sliding damps the idle drift; slow independent drifts keep
        // rest from looking frozen.
        float calm = 1f - 0.6f * slide;

        // The clamp limits only the motion response. The drift and slide terms are added after it,
        // so the target can slightly exceed PENDULUM_LIMIT.
        float pitchTarget = Mth.clamp(accelForward * PENDULUM_ACCEL_GAIN + velForward * PENDULUM_DRAG_GAIN,
                -PENDULUM_LIMIT, PENDULUM_LIMIT)
                + calm * 0.025f * Mth.sin(age * 0.07f)
                + 0.05f * slide;
        float rollTarget = -Mth.clamp(accelRight * PENDULUM_ACCEL_GAIN + velRight * PENDULUM_DRAG_GAIN,
                -PENDULUM_LIMIT, PENDULUM_LIMIT)
                + calm * 0.02f * Mth.sin(age * 0.045f + 1.3f);

        // This is a damped spring: pull 0.16 of the gap, lose 0.24 of the velocity each tick.
        pitchVel += (pitchTarget - pitch) * PENDULUM_STIFFNESS - pitchVel * PENDULUM_DAMPING;
        rollVel += (rollTarget - roll) * PENDULUM_STIFFNESS - rollVel * PENDULUM_DAMPING;
        pitch += pitchVel;
        roll += rollVel;
    }

    // ---- Hands ----------------------------------------------------------

    /** Moves both hands along their cycles, or lets swinging hands
     * settle when motion stops. */
    private void advanceHands(double speed) {
        // Speed is exactly zero when not climbing or descending, or when the multiplier is 0.
        if (speed == 0) {
            phaseR = settle(phaseR);
            phaseL = settle(phaseL);
            return;
        }
        // Direction is only updated while moving, so settling uses the last travel direction.
        direction = speed > 0 ? 1 : -1;

        // A hand may not start its swing while the other one is swinging.
        phaseR = advance(phaseR, speed, swinging(phaseL));
        phaseL = advance(phaseL, speed, swinging(phaseR));

        // While both hands grip, nudge them back to half a cycle apart.
        if (!swinging(phaseR) && !swinging(phaseL)) {
            // wrapHalf maps the gap error into [-0.5, 0.5). For example, if phaseL - phaseR =
            // 0.53, the offset is 0.03 and phaseL drops by only 0.01 this tick.
            double offset = wrapHalf(phaseL - phaseR - 0.5);
            phaseL -= Mth.clamp(offset, -RESYNC_STEP, RESYNC_STEP);
        }
    }

    /** Advances one hand, holding it at the edge of its grip instead of
     * letting it start a swing while its partner is still swinging. */
    private static double advance(double phase, double speed, boolean partnerSwings) {
        double next = phase + speed;
        // This holds only when this step would carry the hand from gripping into swinging.
        // Climbing, it parks just below PLANTED; descending, it parks just above the cycle start.
        // PHASE_EPSILON keeps it reading as planted.
        if (partnerSwings && !swinging(phase) && swinging(next)) {
            double base = Math.floor(phase);
            next = speed > 0 ? base + PLANTED - PHASE_EPSILON : base + PHASE_EPSILON;
        }
        return next;
    }

    /** Lets a swinging hand finish its swing in the last travel direction. */
    private double settle(double phase) {
        // Planted hands stay where they are.
        if (!swinging(phase)) return phase;
        double base = Math.floor(phase);
        // Climbing, the swing completes at the next cycle start (planted again). Descending, it
        // retreats to the grip's upper edge.
        return direction > 0
                ? Math.min(phase + SETTLE_STEP, base + 1)
                : Math.max(phase - SETTLE_STEP, base + PLANTED - PHASE_EPSILON);
    }

    // ---- Sampling -------------------------------------------------------

    /** Interpolates everything for the frame at {@code partialTick}. */
    Pose sample(float partialTick) {
        float w = Mth.lerp(partialTick, weightO, weight);
        // Phases are never wrapped, so interpolating between ticks cannot jump across the 0/1
        // seam. For example, 0.98 to 1.03 passes through 1.0 rather than sweeping back from 0.98
        // to 0.03.
        double pR = Mth.lerp(partialTick, phaseRO, phaseR);
        double pL = Mth.lerp(partialTick, phaseLO, phaseL);
        float sl = Mth.lerp(partialTick, slideO, slide);
        float st = Mth.lerp(partialTick, steppingO, stepping);
        float mv = Mth.lerp(partialTick, movingO, moving);
        float t = age + partialTick;
        // Climb activity is stepping, suppressed by sliding.
        float ca = st * (1f - sl);

        float reachR = reach(pR);
        float reachL = reach(pL);
        Vector3f handR = hand(pR, -1f).lerp(slideHand(-1f, t), sl);
        Vector3f handL = hand(pL, 1f).lerp(slideHand(1f, t), sl);

        float g = Mth.lerp(partialTick, groundedO, grounded);
        // Reclamp curve: rises and falls once over the reclamp. On its first tick, last tick's count of 0 means
        // none was playing, so the curve starts from its beginning.
        float reclamp = reclampTicks <= 0 && reclampTicksO <= 0 ? 0f
                : Mth.sin((1f - Mth.lerp(partialTick, reclampTicksO > 0 ? reclampTicksO : RECLAMP_TICKS, reclampTicks)
                        / RECLAMP_TICKS) * Mth.PI);

        // Each foot steps with the opposite hand.
        Vector3f footR = foot(pL, -1f, st, sl, reclampSide < 0f ? reclamp : 0f);
        Vector3f footL = foot(pR, 1f, st, sl, reclampSide > 0f ? reclamp : 0f);

        // Contact stills the body: no lean, no sway.
        float upright = 1f - g;
        float swayPitch = (Mth.lerp(partialTick, pitchO, pitch) + sl * 0.012f * Mth.sin(t * 1.9f)) * upright;
        float swayRoll = (Mth.lerp(partialTick, rollO, roll) + 0.035f * (reachL - reachR) * ca) * upright;

        Quaternionf sway = new Quaternionf()
                .rotationZYX(swayRoll, 0f, swayPitch);
        // This gives two bobs per hand cycle.
        float lift = 0.4f * ca * Mth.sin((float) (pR * Math.PI * 4));
        float twist = -TWIST * (reachR - reachL) * (1f - sl) + 0.03f * Mth.sin(t * 0.05f) * (1f - mv);
        float headPitch = -0.12f * ca + 0.18f * sl;

        float breath = 0.3f * Mth.sin(t * 0.09f) * (1f - 0.5f * mv);

        // Contact pulls `up` toward world up.
        Vec3 upNow = upO.lerp(up, partialTick).normalize().lerp(UP, g).normalize();
        Vec3 frontNow = frontO.lerp(front, partialTick);
        // When grounded, front blends toward the flat facing direction.
        float yawNow = yawOf(frontNow, upNow, facing);
        double yawRad = Math.toRadians(yawNow);
        // Contact flattens front onto the horizontal facing.
        frontNow = frontNow.lerp(new Vec3(-Math.sin(yawRad), 0, Math.cos(yawRad)), g);

        frontNow = perpendicular(frontNow, upNow);
        if (frontNow.lengthSqr() < 1e-6) frontNow = perpendicular(DOWN, upNow);
        frontNow = frontNow.normalize();

        // Before orientation this is null, and Pose carries the null.
        Vec3 grip = gripOffset != null && gripOffsetO != null
                ? gripOffsetO.lerp(gripOffset, partialTick) : gripOffset;

        return new Pose(w, LEAN * upright, sway, lift, twist, headPitch, breath,
                g, toVector(upNow), toVector(frontNow),
                handR, handL, footR, footL,
                grip);
    }

    private static Vector3f toVector(Vec3 v) {
        return new Vector3f((float) v.x, (float) v.y, (float) v.z);
    }

    private static Vector3f hand(double phase, float side) {
        float f = frac(phase);
        float x = side * HAND_X;
        float z = ROPE_Z;

        float y;
        if (f < PLANTED) {
            // A planted hand moves down relative to the body as it climbs.
            y = Mth.lerp(f / PLANTED, GRIP_TOP, GRIP_BOTTOM);
        } else {
            float s = (f - PLANTED) / SWING;
            float arc = Mth.sin(s * Mth.PI);
            // The swing runs from bottom to top and sags 1.2 pixels at mid-swing.
            y = Mth.lerp(easeInOut(s), GRIP_BOTTOM, GRIP_TOP) - 1.2f * arc;
            x += side * 1.6f * arc; // swings out to the side
            z -= 1.8f * arc;        // ...and away from the rope
        }
        // Keep the hand clear of the face as it passes head height.
        float face = (y + 3.5f) / 4.5f;
        z -= 0.6f * Math.max(0f, 1f - face * face);
        return new Vector3f(x, y, z);
    }

    private static Vector3f slideHand(float side, float t) {
        float y = side < 0 ? -4.6f : -0.9f;
        return new Vector3f(
                side * 0.7f,
                y + 0.25f * Mth.sin(t * 2.1f + side),
                ROPE_Z);
    }

    private static Vector3f foot(double phase, float side, float stepping, float sl, float reclamp) {
        float f = frac(phase);
        float rise;
        float release;
        if (f < PLANTED) {
            // Rise is 1 at both the end of the swing and the start of the grip, so the foot does
            // not jump when the phase wraps.
            rise = 1f - f / PLANTED;
            release = 0f;
        } else {
            float s = (f - PLANTED) / SWING;
            rise = easeInOut(s);
            release = Mth.sin(s * Mth.PI);
        }
        Vector3f clamp = new Vector3f(side * FOOT_X, FOOT_Y, ROPE_Z);
        Vector3f step = new Vector3f(side * (FOOT_X + FOOT_RELEASE_X * release), FOOT_Y - FOOT_RISE * rise,
                ROPE_Z + FOOT_RELEASE_Z * release);
        // With stepping 0 the foot stays clamped; 0.6 when descending gives a partial step.
        clamp.lerp(step, stepping);
        // The reclamping foot lifts off and moves out before returning.
        clamp.add(side * FOOT_RELEASE_X * reclamp, -RECLAMP_LIFT * reclamp, FOOT_RELEASE_Z * reclamp);
        Vector3f slid = new Vector3f(side * FOOT_X, SLIDE_FOOT_Y, ROPE_Z);
        return clamp.lerp(slid, sl);
    }

    /** How far into its swing a hand is, 0 while planted, peaking mid-swing. */
    private static float reach(double phase) {
        float f = frac(phase);
        return f < PLANTED ? 0f : Mth.sin((f - PLANTED) / SWING * Mth.PI);
    }

    private static boolean swinging(double phase) {
        return frac(phase) >= PLANTED;
    }

    private static float frac(double phase) {
        return (float) (phase - Math.floor(phase));
    }

    private static double wrapHalf(double value) {
        // For example, 0.7 becomes -0.3 and 0.3 stays 0.3.
        return value - Math.floor(value + 0.5);
    }

    private static float easeInOut(float t) {
        return 0.5f - 0.5f * Mth.cos(Mth.clamp(t, 0f, 1f) * Mth.PI);
    }

    private static float approach(float value, float target, float step) {
        // This moves toward the target by at most one step and never overshoots.
        return value < target ? Math.min(target, value + step) : Math.max(target, value - step);
    }
}
