// Stand-in for the game (Minecraft 1.21.1): an entity with a position, a rotation and a movement.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid;
    private final Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float xRotO;
    public int tickCount;
    public float fallDistance;
    private boolean onGround;

    public Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public boolean onGround() {
        return onGround;
    }

    public void resetFallDistance() {
        fallDistance = 0.0F;
    }

    /**
     * One tick: keeps last tick's rotation for interpolation and moves by the delta movement. The stand-in has no
     * gravity, drag or collision: the movement is spent by the move, and falling builds up fall distance.
     */
    public void tick() {
        xRotO = xRot;
        tickCount++;
        if (!onGround && deltaMovement.y < 0.0) fallDistance -= (float) deltaMovement.y;
        position = position.add(deltaMovement);
        deltaMovement = Vec3.ZERO;
    }
}
