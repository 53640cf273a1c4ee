// Stand-in for the game (Minecraft 1.21.1): an entity with a body and a head that turn on their own.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;

    public LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    public float getScale() {
        return 1.0F;
    }

    @Override
    public void tick() {
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        super.tick();
    }
}
