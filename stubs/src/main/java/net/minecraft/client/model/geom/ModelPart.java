// Stand-in for the game (Minecraft 1.21.1): a model part of boxes, each of six quads, with child parts.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.offset(0.0F, 0.0F, 0.0F);

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public PartPose getInitialPose() {
        return initialPose;
    }

    public void setInitialPose(PartPose pose) {
        initialPose = pose;
    }

    /** Back to the initial pose, unrotated. */
    public void resetPose() {
        // The game's resetPose also restores the initial pose's rotation; PartPose in this stub
        // holds only an offset, so every angle goes to zero.
        x = initialPose.x;
        y = initialPose.y;
        z = initialPose.z;
        xRot = 0.0F;
        yRot = 0.0F;
        zRot = 0.0F;
    }

    public void copyFrom(ModelPart other) {
        x = other.x;
        y = other.y;
        z = other.z;
        xRot = other.xRot;
        yRot = other.yRot;
        zRot = other.zRot;
    }

    /** Moves to the part's pivot (pixels to blocks) and turns by its angles, z then y then x. */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        // The game's translateAndRotate also applies the part's scale after rotating; this stub
        // has no scale.
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (!visible || cubes.isEmpty() && children.isEmpty()) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        if (!skipDraw) {
            for (Cube cube : cubes) cube.compile(poseStack.last(), buffer, packedLight, packedOverlay, color);
        }
        for (ModelPart child : children.values()) child.render(poseStack, buffer, packedLight, packedOverlay, color);
        poseStack.popPose();
    }

    /** A box in model pixels, textured from a 64x64 skin laid out from (u, v). */
    public static class Cube {
        /** Corners of each face in order round the face; bit 0 picks max x, bit 1 max y, bit 2 max z. */
        private static final int[][] FACES = {{0, 4, 6, 2}, {5, 1, 3, 7}, {0, 1, 5, 4}, {6, 7, 3, 2}, {1, 0, 2, 3}, {4, 5, 7, 6}};
        private static final float[][] NORMALS = {{-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}};

        public final Polygon[] polygons = new Polygon[6];
        public final float minX;
        public final float minY;
        public final float minZ;
        public final float maxX;
        public final float maxY;
        public final float maxZ;

        /**
         * The game's Cube takes grow per axis, a mirror flag and the texture size; this one grows
         * all axes alike, never mirrors and fixes the texture at 64.
         */
        public Cube(int u, int v, float x, float y, float z, float w, float h, float d, float grow) {
            minX = x - grow;
            minY = y - grow;
            minZ = z - grow;
            maxX = x + w + grow;
            maxY = y + h + grow;
            maxZ = z + d + grow;
            // Texture rectangles {u0, v0, u1, v1} of the faces, in the order of FACES.
            float[][] uv = {{u, v + d, u + d, v + d + h}, {u + d + w, v + d, u + d + w + d, v + d + h},
                    {u + d, v, u + d + w, v + d}, {u + d + w, v, u + d + w + w, v + d},
                    {u + d, v + d, u + d + w, v + d + h}, {u + d + w + d, v + d, u + d + w + d + w, v + d + h}};
            for (int f = 0; f < 6; f++) {
                Vertex[] vertices = new Vertex[4];
                for (int i = 0; i < 4; i++) {
                    int c = FACES[f][i];
                    vertices[i] = new Vertex((c & 1) == 0 ? minX : maxX, (c & 2) == 0 ? minY : maxY, (c & 4) == 0 ? minZ : maxZ,
                            uv[f][i == 1 || i == 2 ? 2 : 0] / 64.0F, uv[f][i < 2 ? 1 : 3] / 64.0F);
                }
                polygons[f] = new Polygon(vertices, new Vector3f(NORMALS[f]));
            }
        }

        public void compile(PoseStack.Pose pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
            Vector3f normal = new Vector3f();
            Vector3f at = new Vector3f();
            for (Polygon polygon : polygons) {
                pose.transformNormal(polygon.normal, normal);
                for (Vertex vertex : polygon.vertices) {
                    pose.pose().transformPosition(vertex.pos.x() / 16.0F, vertex.pos.y() / 16.0F, vertex.pos.z() / 16.0F, at);
                    buffer.addVertex(at.x, at.y, at.z, color, vertex.u, vertex.v, packedOverlay, packedLight,
                            normal.x, normal.y, normal.z);
                }
            }
        }
    }

    public static class Polygon {
        public final Vertex[] vertices;
        public final Vector3f normal;

        public Polygon(Vertex[] vertices, Vector3f normal) {
            this.vertices = vertices;
            this.normal = normal;
        }
    }

    public static class Vertex {
        public final Vector3f pos;
        public final float u;
        public final float v;

        public Vertex(float x, float y, float z, float u, float v) {
            this.pos = new Vector3f(x, y, z);
            this.u = u;
            this.v = v;
        }
    }
}
