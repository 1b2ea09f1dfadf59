// Stand-in for Minecraft's HolderLookup: access to the registries by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    interface Provider {
        /** The registry under the key; a data-driven one is made empty on first look-up. */
        @SuppressWarnings("unchecked")
        default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            Registry<T> found = MappedRegistry.find((ResourceKey<? extends Registry<T>>) key);
            return found != null ? found : new MappedRegistry<>((ResourceKey<? extends Registry<T>>) key);
        }
    }
}
