// Stand-in for the game (Minecraft 1.21.1): a vertex buffer that keeps only how many vertices were drawn and their
// bounds, since the stand-in has no GL to draw them with.
package standin;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Vector3f;

public final class Vertices implements VertexConsumer {
    public int count;
    public final Vector3f min = new Vector3f(Float.MAX_VALUE);
    public final Vector3f max = new Vector3f(-Float.MAX_VALUE);

    @Override
    public void addVertex(float x, float y, float z, int color, float u, float v, int packedOverlay, int packedLight,
            float normalX, float normalY, float normalZ) {
        count++;
        min.min(new Vector3f(x, y, z));
        max.max(new Vector3f(x, y, z));
    }

    @Override
    public String toString() {
        return String.format("%d vertices in (%.3f, %.3f, %.3f)..(%.3f, %.3f, %.3f)", count, min.x, min.y, min.z, max.x, max.y, max.z);
    }
}
