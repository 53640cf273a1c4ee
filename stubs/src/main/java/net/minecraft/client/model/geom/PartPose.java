// Stand-in for the game (Minecraft 1.21.1): where a model part rests, in model pixels.
package net.minecraft.client.model.geom;

public final class PartPose {
    public final float x;
    public final float y;
    public final float z;

    private PartPose(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static PartPose offset(float x, float y, float z) {
        return new PartPose(x, y, z);
    }
}
