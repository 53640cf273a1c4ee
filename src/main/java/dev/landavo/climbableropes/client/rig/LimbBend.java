package dev.landavo.climbableropes.client.rig;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A bend of a limb about the x axis at height {@code jointY} (model pixels) by {@code angle} radians.
 *
 * - {@link #render} emits a cube with the vertices below the joint rotated about it, splitting faces that cross the joint.
 * - {@link #applyToHand} applies the same bend to the pose stack of a held item: translate to the joint, rotate by the angle, translate back.
 */
@OnlyIn(Dist.CLIENT)
public record LimbBend(float jointY, float angle) {

    /** |angle| below this is "straight": treated as no bend at all. */
    private static final float MIN_ANGLE = 1.0E-4F;

    /** Whether the bend is too small to matter. */
    public boolean isStraight() {
        // Below 1e-4 rad the bend is skipped entirely, in applyToHand as well as here.
        return Math.abs(this.angle) < MIN_ANGLE;
    }

    /**
     * Applies the arm's bend, if any, to the pose stack of an item held in that hand.
     */
    public static void applyToHand(ModelPart arm, PoseStack poseStack) {
        LimbBend bend = ((BendablePart) (Object) arm).climbableRopes$getBend();
        if (bend == null || bend.isStraight()) {
            return;
        }
        // The joint height is in pixels, divided by 16 for the pose stack; an arm joint at 4
        // pixels becomes 0.25.
        float y = bend.jointY / 16.0F;
        poseStack.translate(0.0F, y, 0.0F);
        poseStack.mulPose(new Quaternionf().rotationX(bend.angle));
        poseStack.translate(0.0F, -y, 0.0F);
    }

    /**
     * Emits the cube's polygons with the vertices below the joint rotated about it, rotating the face normals
     * to match.
     *
     * Quads with vertices on both sides are split into two quads at the joint plane; the new vertices on the
     * joint are moved onto the plane halfway between the two halves.
     *
     * @param cube the cube to emit.
     * @param pose the current render pose.
     * @param buffer the vertex consumer.
     * @param light packed light value.
     * @param overlay packed overlay coords.
     * @param color packed vertex color.
     */
    public void render(ModelPart.Cube cube, PoseStack.Pose pose, VertexConsumer buffer, int light, int overlay, int color) {
        // The bend axis runs along x through the cube's depth center at the joint height.
        Emitter emitter = new Emitter(this, (cube.minZ + cube.maxZ) * 0.5F, pose, buffer, light, overlay, color);
        for (ModelPart.Polygon poly : cube.polygons) {
            ModelPart.Vertex[] vs = poly.vertices;
            int below = 0;
            for (ModelPart.Vertex v : vs) {
                if (this.isLower(v)) {
                    below++;
                }
            }
            // Faces wholly on one side, and anything that is not a quad, are emitted unsplit. The
            // normal turns when any vertex lies below.
            if (below == 0 || below == vs.length || vs.length != 4) {
                emitter.quad(poly.normal, below > 0, vs);
            } else {
                emitter.splitQuad(poly.normal, vs);
            }
        }
    }

    private boolean isLower(ModelPart.Vertex vertex) {
        // Model y grows downward, so a larger y lies below the joint. A vertex exactly on the
        // joint counts as upper and is not rotated.
        return vertex.pos.y() > this.jointY;
    }

    /** Stateful emitter for one box; scratch buffers reused across polygons, so single-thread. */
    private static final class Emitter {

        /** Vertex kinds: above the joint, on the joint, below the joint. */
        private static final int UPPER = 0;
        private static final int MIDDLE = 1;
        private static final int LOWER = 2;

        private final float jointY;
        private final float jointZ;
        private final float cos;
        private final float sin;
        /** tan(angle/2), used to place vertices on the joint (see {@link #emit}). */
        private final float halfTan;
        private final Matrix4f matrix;
        private final PoseStack.Pose pose;
        private final VertexConsumer buffer;
        private final int light;
        private final int overlay;
        private final int color;
        private final Vector3f scratch = new Vector3f();
        private final Vector3f normal = new Vector3f();
        /**
         * There are six slots because a quad whose edges cross the joint twice gains two joint
         * vertices.
         */
        private final float[] x = new float[6];
        private final float[] y = new float[6];
        private final float[] z = new float[6];
        private final float[] u = new float[6];
        private final float[] v = new float[6];
        private final int[] kind = new int[6];

        Emitter(LimbBend bend, float jointZ, PoseStack.Pose pose, VertexConsumer buffer, int light, int overlay, int color) {
            this.jointY = bend.jointY;
            this.jointZ = jointZ;
            this.cos = (float) Math.cos(bend.angle);
            this.sin = (float) Math.sin(bend.angle);
            // These are computed once per cube, since every vertex uses the same angle.
            this.halfTan = (float) Math.tan(bend.angle * 0.5F);
            this.matrix = pose.pose();
            this.pose = pose;
            this.buffer = buffer;
            this.light = light;
            this.overlay = overlay;
            this.color = color;
        }

        /** Emits a quad whole; each vertex is rotated if it lies below the joint. */
        void quad(Vector3f faceNormal, boolean lower, ModelPart.Vertex[] vs) {
            this.setNormal(faceNormal, lower);
            for (ModelPart.Vertex v : vs) {
                this.emit(v.pos.x(), v.pos.y(), v.pos.z(), v.u, v.v, v.pos.y() > this.jointY ? LOWER : UPPER);
            }
        }

        /** Splits a quad crossing the joint into two quads at the joint plane. */
        void splitQuad(Vector3f faceNormal, ModelPart.Vertex[] vs) {
            // Walk the edges; each edge crossing the joint adds a MIDDLE vertex on it with interpolated position and UV.
            int n = 0;
            for (int i = 0; i < 4; i++) {
                ModelPart.Vertex a = vs[i];
                ModelPart.Vertex b = vs[(i + 1) % 4];
                n = this.put(n, a.pos.x(), a.pos.y(), a.pos.z(), a.u, a.v, a.pos.y() > this.jointY ? LOWER : UPPER);
                // Only edges whose ends lie on different sides are cut. The n < 6 check keeps
                // writes within the six slots.
                if (a.pos.y() > this.jointY != b.pos.y() > this.jointY && n < 6) {
                    // The two ends lie on different sides, so their y values differ and the
                    // division is defined.
                    float t = (this.jointY - a.pos.y()) / (b.pos.y() - a.pos.y());
                    n = this.put(
                            n,
                            a.pos.x() + (b.pos.x() - a.pos.x()) * t,
                            this.jointY,
                            a.pos.z() + (b.pos.z() - a.pos.z()) * t,
                            a.u + (b.u - a.u) * t,
                            a.v + (b.v - a.v) * t,
                            MIDDLE);
                }
            }
            int first = -1;
            for (int i = 0; i < 6; i++) {
                if (this.kind[i] == MIDDLE) {
                    first = i;
                    break;
                }
            }
            // Fewer than two cuts leave n short of six, and such a quad is emitted unbent.
            if (n != 6 || first < 0) {
                // Unexpected cut: emit the quad whole.
                this.quad(faceNormal, false, vs);
                return;
            }
            // With two vertices on each side, the joint vertices sit three slots apart. Each half
            // then runs joint, two same-side vertices, joint.
            this.emitHalf(faceNormal, first);
            this.emitHalf(faceNormal, (first + 3) % 6);
        }

        private void emitHalf(Vector3f faceNormal, int start) {
            // The slot after the joint vertex shows which side the half lies on, and so whether
            // its normal turns.
            this.setNormal(faceNormal, this.kind[(start + 1) % 6] == LOWER);
            for (int k = 0; k < 4; k++) {
                int i = (start + k) % 6;
                this.emit(this.x[i], this.y[i], this.z[i], this.u[i], this.v[i], this.kind[i]);
            }
        }

        private int put(int i, float px, float py, float pz, float pu, float pv, int k) {
            this.x[i] = px;
            this.y[i] = py;
            this.z[i] = pz;
            this.u[i] = pu;
            this.v[i] = pv;
            this.kind[i] = k;
            return i + 1;
        }

        private void setNormal(Vector3f faceNormal, boolean lower) {
            float ny = faceNormal.y();
            float nz = faceNormal.z();
            if (lower) {
                // The normal turns by the same x rotation as the lower vertices.
                this.normal.set(faceNormal.x(), ny * this.cos - nz * this.sin, ny * this.sin + nz * this.cos);
            } else {
                this.normal.set(faceNormal);
            }
            this.pose.transformNormal(this.normal, this.normal);
        }

        private void emit(float px, float py, float pz, float pu, float pv, int k) {
            float outY = py;
            float outZ = pz;
            if (k == LOWER) {
                float dy = py - this.jointY;
                float dz = pz - this.jointZ;
                outY = this.jointY + dy * this.cos - dz * this.sin;
                // This rotates about the x axis through (jointY, jointZ).
                outZ = this.jointZ + dy * this.sin + dz * this.cos;
            } else if (k == MIDDLE) {
                // Joint vertices move onto the plane halfway between the unbent and the bent half.
                outY = this.jointY - (pz - this.jointZ) * this.halfTan;
            }
            // Cube coordinates are in pixels while the pose works in blocks, hence the division by
            // 16.
            Vector3f p = this.matrix.transformPosition(px / 16.0F, outY / 16.0F, outZ / 16.0F, this.scratch);
            this.buffer.addVertex(p.x(), p.y(), p.z(), this.color, pu, pv, this.overlay, this.light, this.normal.x(), this.normal.y(), this.normal.z());
        }
    }
}
