// Stand-in for the game (Minecraft 1.21.1): what a block is made of. The stand-in has no collision to apply.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {}

    public static class Properties {
        public static Properties of() {
            return new Properties();
        }

        public Properties noCollission() {
            return this;
        }
    }
}
