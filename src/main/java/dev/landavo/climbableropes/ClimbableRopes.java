/*
 * Wires the mod into the loader in its constructor: the client config is registered with the
 * container, the block and item registers are attached to the mod bus, and the climb payload's
 * handler registration is added as a listener. The grab key's registration is added only on the
 * client. All of these are attached before the mod bus fires its registration events, which is
 * when the rope block and item are actually created.
 */
package dev.landavo.climbableropes;

import dev.landavo.climbableropes.client.ClimbableRopesKeybinds;
import dev.landavo.climbableropes.network.ClimbStatePayload;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod: registers its client config, the rope block and its item, the climb payload and, on the client, the grab
 * key.
 */
@Mod(ClimbableRopes.MOD_ID)
public final class ClimbableRopes {

    public static final String MOD_ID = "climbable_ropes";

    /**
     * Deferred registers hold suppliers until they are attached to the mod bus in the constructor,
     * so the holders' get() works only after registration has run.
     */
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.createBlocks(MOD_ID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.createItems(MOD_ID);

    /** A rope: a block with no collision that players climb. */
    public static final DeferredHolder<Block, Block> ROPE = BLOCKS.register("rope",
            () -> new Block(BlockBehaviour.Properties.of().noCollission()));
    /**
     * The item supplier calls ROPE.get(), which depends on blocks being registered before items.
     */
    public static final DeferredHolder<Item, BlockItem> ROPE_ITEM = ITEMS.register("rope",
            () -> new BlockItem(ROPE.get(), new Item.Properties()));

    public ClimbableRopes(IEventBus modBus, ModContainer container, Dist dist) {
        container.registerConfig(ModConfig.Type.CLIENT, ClimbableRopesConfig.SPEC);
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        modBus.addListener(ClimbStatePayload::register);
        // KeyMapping and GLFW are client-only, so the keybind listener is added only on a client
        // dist.
        if (dist.isClient()) {
            modBus.addListener(ClimbableRopesKeybinds::register);
        }
    }
}
