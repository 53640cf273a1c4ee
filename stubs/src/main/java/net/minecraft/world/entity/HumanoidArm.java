// Stand-in for the game (Minecraft 1.21.1): the two arms.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
