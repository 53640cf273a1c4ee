package dev.landavo.climbableropes.client.rig;

import net.minecraft.util.Mth;

import org.joml.Vector3f;

/**
 * Analytic two-segment limb solver: a root, a hand/foot target, the segment lengths and an elbow/knee pole
 * direction in; the part's rotation angles and the fold angle for {@link LimbBend} out.
 */
final class LimbIk {

    record Solution(float xRot, float yRot, float zRot, float bend) {}

    private LimbIk() {}

    /**
     * Solves both segments for one limb.
     *
     * @param pivot the limb's pivot in model pixels.
     * @param centerX offset of the part's center from its pivot along the part's x axis.
     * @param target the hand/foot target in the same frame.
     * @param upper the upper-segment length.
     * @param lower the lower-segment length.
     * @param pole the elbow/knee pole direction.
     * @param bendDir +1 or -1: the side of local z the lower segment folds toward.
     */
    static Solution solve(Vector3f pivot, float centerX, Vector3f target, float upper, float lower, Vector3f pole, float bendDir) {
        // The part's center is offset from its pivot along its x axis: solve once to find that axis, then again from the corrected root.
        Vector3f root = new Vector3f(pivot.x + centerX, pivot.y, pivot.z);
        Vector3f xAxis = new Vector3f();
        solveFrom(root, target, upper, lower, pole, bendDir, xAxis);
        // The second solve starts from the center offset along the solved x axis. There are only
        // two passes, with no iteration until they agree.
        root.set(xAxis).mul(centerX).add(pivot);
        return solveFrom(root, target, upper, lower, pole, bendDir, xAxis);
    }

    /** One solve from a fixed root; writes the solved x axis to {@code xAxisOut}. */
    private static Solution solveFrom(Vector3f root, Vector3f target, float upper, float lower, Vector3f pole, float bendDir, Vector3f xAxisOut) {
        Vector3f dir = new Vector3f(target).sub(root);
        float dist = dir.length();
        if (dist < 1e-4F) {
            dir.set(0.0F, 1.0F, 0.0F); // any direction keeps the math defined
        } else {
            dir.div(dist);
        }
        // The clamp keeps the triangle closable. Segments 4 and 5 allow a reach in [1.01, 8.999],
        // so a farther target leaves the limb just short of straight along dir.
        float reach = Mth.clamp(dist, Math.abs(upper - lower) + 0.01F, upper + lower - 0.001F);
        // The pole's component perpendicular to dir.
        Vector3f plane = new Vector3f(pole).sub(new Vector3f(dir).mul(pole.dot(dir)));
        if (plane.lengthSquared() < 1.0E-8F) {
            // Pole parallel to dir: fall back to a fixed direction on the bend side.
            plane.set(0.0F, 0.0F, -bendDir).sub(new Vector3f(dir).mul(-bendDir * dir.z));
            if (plane.lengthSquared() < 1.0E-8F) {
                plane.set(1.0F, 0.0F, 0.0F);
            }
        }
        plane.normalize();
        // Law of cosines: the angle between the upper segment and dir.
        float cosA = Mth.clamp((upper * upper + reach * reach - lower * lower) / (2.0F * upper * reach), -1.0F, 1.0F);
        float sinA = (float) Math.sqrt(1.0F - cosA * cosA);
        Vector3f upperDir = new Vector3f(dir).mul(cosA).add(new Vector3f(plane).mul(sinA));
        Vector3f elbow = new Vector3f(upperDir).mul(upper).add(root);
        // The lower segment ends at the clamped reach point, not at the target.
        Vector3f lowerDir = new Vector3f(dir).mul(reach).add(root).sub(elbow).normalize();
        // Fold angle between the two segments.
        float cosB = Mth.clamp(upperDir.dot(lowerDir), -1.0F, 1.0F);
        float beta = (float) Math.acos(cosB);
        // Fold direction: the lower segment's component perpendicular to the upper one.
        Vector3f fold = new Vector3f(lowerDir).sub(new Vector3f(upperDir).mul(cosB));
        if (fold.lengthSquared() < 1.0E-8F) {
            // Straight limb: fall back to the pole.
            fold.set(plane).sub(new Vector3f(upperDir).mul(plane.dot(upperDir))).negate();
        }
        fold.normalize();
        // Frame: y along the upper segment, z the signed fold direction, x = y cross z.
        Vector3f yAxis = upperDir;
        // mul changes fold in place, so zAxis and fold are the same vector.
        Vector3f zAxis = fold.mul(bendDir);
        Vector3f xAxis = new Vector3f(yAxis).cross(zAxis);
        xAxisOut.set(xAxis);
        // Decompose the frame into the part's rotation angles.
        float m20 = Mth.clamp(xAxis.z, -1.0F, 1.0F);
        // asin keeps yRot within [-π/2, π/2].
        float yRot = (float) Math.asin(-m20);
        float xRot;
        float zRot;
        // Near |m20| = 1 the x and z angles become dependent, so z is fixed at zero.
        if (Math.abs(m20) < 0.9999F) {
            xRot = (float) Math.atan2(yAxis.z, zAxis.z);
            zRot = (float) Math.atan2(xAxis.y, xAxis.x);
        } else {
            // Gimbal lock: pin Z and put the remainder in X.
            xRot = (float) Math.atan2(-zAxis.y, yAxis.y);
            zRot = 0.0F;
        }
        // The fold angle carries the sign of bendDir.
        return new Solution(xRot, yRot, zRot, bendDir * beta);
    }
}
