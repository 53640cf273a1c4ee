package dev.landavo.climbableropes.client.ride;

import dev.landavo.climbableropes.ClimbableRopes;
import dev.landavo.climbableropes.ClimbableRopesConfig;
import dev.landavo.climbableropes.client.ClimbAnimationController;
import dev.landavo.climbableropes.client.rig.ClimbRig;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * The ride on a rope. Rope blocks stack into vertical ropes, held along their center line. The climber hangs from
 * its anchor, the rig's rope depth behind the rope; each tick keeps it there and moves it along the rope.
 */
public final class ClimbPhysics {

    private ClimbPhysics() {}

    /** The direction of every rope, upward. */
    public static final Vec3 ROPE_TANGENT = new Vec3(0.0, 1.0, 0.0);

    /** How far across from the anchor a rope's center line can be grabbed, in blocks. */
    private static final double GRAB_REACH = 1.0;

    /** Speed of a slide down the rope, in blocks per tick. */
    private static final double SLIDE_SPEED = 0.2;

    /** A block of the rope the local player rides, or {@code null}. */
    private static BlockPos rope;

    public static boolean isRiding() {
        return rope != null;
    }

    /** Takes hold of the rope whose center line passes nearest the player's anchor, if one is within reach. */
    public static void grab(Player player) {
        Vec3 anchor = anchor(player);
        BlockPos center = BlockPos.containing(anchor);
        double best = GRAB_REACH * GRAB_REACH;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos pos = center.offset(dx, 0, dz);
                double ox = pos.getX() + 0.5 - anchor.x;
                double oz = pos.getZ() + 0.5 - anchor.z;
                if (ox * ox + oz * oz <= best && isRope(player, pos)) {
                    best = ox * ox + oz * oz;
                    rope = pos;
                }
            }
        }
    }

    public static void release() {
        rope = null;
    }

    /**
     * One tick of the ride: the climber's {@code anchor - sideOffset} is pulled onto the rope and moved along it at
     * the state's speed. Lets go when no rope is there.
     *
     * @return the point on the rope the climber hangs from, or {@code null} after letting go.
     */
    public static Vec3 tick(Player player, float yaw, ClimbAnimationController.ClimbState state) {
        Vec3 grip = anchor(player).subtract(sideOffset(player, yaw, ROPE_TANGENT));
        Vec3 ropePoint = new Vec3(rope.getX() + 0.5, grip.y, rope.getZ() + 0.5);
        if (!isRope(player, BlockPos.containing(ropePoint))) {
            release();
            return null;
        }
        double speed = switch (state) {
            case CLIMB_UP -> ClimbableRopesConfig.CLIMB_SPEED.get();
            case DESCEND -> -ClimbableRopesConfig.DESCEND_SPEED.get();
            case SLIDE -> -SLIDE_SPEED;
            case IDLE -> 0.0;
        };
        player.setDeltaMovement(ropePoint.subtract(grip).add(ROPE_TANGENT.scale(speed)));
        player.resetFallDistance();
        return ropePoint;
    }

    /** The point a climber hangs from: on the body's axis, at the height of the rig's grip. */
    public static Vec3 anchor(Player player) {
        return player.position().add(0.0, (ClimbRig.MODEL_ORIGIN_Y - ClimbRig.PIVOT_Y) * ClimbRig.PX * player.getScale(), 0.0);
    }

    /** The offset from the rope to the anchor: the yaw's back direction taken off {@code up}, at the rig's rope depth. */
    public static Vec3 sideOffset(Player player, float yaw, Vec3 up) {
        double yawRad = Math.toRadians(yaw);
        Vec3 back = new Vec3(Math.sin(yawRad), 0.0, -Math.cos(yawRad));
        return back.subtract(up.scale(back.dot(up))).normalize().scale(-ClimbRig.ROPE_Z * ClimbRig.PX * player.getScale());
    }

    private static boolean isRope(Player player, BlockPos pos) {
        return player.level().getBlockState(pos).is(ClimbableRopes.ROPE.get());
    }
}
