// Stand-in for NeoForge's DeferredItem: the item that RegisterEvent created under an id.
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import java.util.function.Supplier;

public class DeferredItem<I extends Item> implements Supplier<I> {
    private final ResourceLocation id;
    private final Supplier<? extends I> factory;
    private I value;

    DeferredItem(ResourceLocation id, Supplier<? extends I> factory) {
        this.id = id;
        this.factory = factory;
    }

    void create() {
        value = DeferredRegister.put(id, factory.get());
    }

    @Override
    public I get() {
        // Set only by create, whereas NeoForge resolves the value from the registry by id.
        if (value == null) throw new NullPointerException("Registry object not present: " + id);
        return value;
    }
}
