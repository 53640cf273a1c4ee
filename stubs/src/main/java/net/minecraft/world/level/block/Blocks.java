// Stand-in for the game (Minecraft 1.21.1): the game's own blocks, of which the stand-in needs air.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of().noCollission());

    private Blocks() {}
}
