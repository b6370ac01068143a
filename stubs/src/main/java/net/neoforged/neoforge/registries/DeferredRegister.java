// Stand-in for NeoForge's DeferredRegister for items: entries are created and put in the item
// registry when the host posts RegisterEvent on the mod bus.
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class DeferredRegister<T> {
    private final String namespace;
    private final List<DeferredItem<? extends Item>> items = new ArrayList<>();

    private DeferredRegister(String namespace) {
        this.namespace = namespace;
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public void register(IEventBus bus) {
        // Creates items on every RegisterEvent, without NeoForge's registry-key check or its
        // refusal of a second bus.
        bus.addListener((RegisterEvent event) -> items.forEach(item -> item.create()));
    }

    public static class Items extends DeferredRegister<Item> {
        Items(String namespace) {
            super(namespace);
        }

        /**
         * No duplicate-name check, unlike NeoForge, which throws.
         */
        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> factory) {
            DeferredItem<I> item = new DeferredItem<>(ResourceLocation.fromNamespaceAndPath(super.namespace, name), factory);
            super.items.add(item);
            return item;
        }
    }

    static <I extends Item> I put(ResourceLocation id, I item) {
        return BuiltInRegistries.ITEM.register(id, item);
    }
}
