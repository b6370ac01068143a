// Stand-in for Minecraft's BuiltInRegistries: the item registry.
package net.minecraft.core.registries;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();

    private BuiltInRegistries() {
    }

    /** Ids to entries in registration order; an unknown id gives air, as the game's defaulted registry does. */
    public static final class Registry<T> implements Iterable<T> {
        private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

        public <V extends T> V register(ResourceLocation id, V value) {
            // A repeated id silently replaces the earlier entry here, while the game's registry
            // refuses a duplicate key.
            entries.put(id, value);
            return value;
        }

        @SuppressWarnings("unchecked")
        public T get(ResourceLocation id) {
            T value = entries.get(id);
            return value != null ? value : (T) Items.AIR;
        }

        public Optional<T> getOptional(ResourceLocation id) {
            return Optional.ofNullable(entries.get(id));
        }

        /**
         * An unregistered value gives null here, unlike the game's defaulted item registry, which
         * gives the air id.
         */
        public ResourceLocation getKey(T value) {
            for (var entry : entries.entrySet()) {
                if (entry.getValue() == value) {
                    return entry.getKey();
                }
            }
            return null;
        }

        @Override
        public Iterator<T> iterator() {
            return entries.values().iterator();
        }
    }
}
