// Stand-in for NeoForge 21.1: a mod's entries for one registry, created when RegisterEvent fires.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<R> {
    private final String namespace;
    /** Creates each entry and binds its holder, in the order registered. */
    private final List<Runnable> entries = new ArrayList<>();

    private DeferredRegister(String namespace) {
        this.namespace = namespace;
    }

    public static DeferredRegister<Block> createBlocks(String modid) {
        return new DeferredRegister<>(modid);
    }

    public static DeferredRegister<Item> createItems(String modid) {
        return new DeferredRegister<>(modid);
    }

    public <I extends R> DeferredHolder<R, I> register(String name, Supplier<? extends I> supplier) {
        DeferredHolder<R, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
        entries.add(() -> holder.bind(supplier.get()));
        return holder;
    }

    public void register(IEventBus modBus) {
        // Here every entry is created on each RegisterEvent, while NeoForge's version acts only on
        // the event for this register's own registry.
        modBus.addListener(RegisterEvent.class, event -> entries.forEach(Runnable::run));
    }
}
