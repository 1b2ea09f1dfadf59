// Stand-in for Minecraft's Registry: ids to values, in the order registered.
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    Identifier getKey(T value);

    T getValue(Identifier id);

    boolean containsKey(Identifier id);

    <V extends T> V add(Identifier id, V value);

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return registry.add(key.identifier(), value);
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return registry.add(id, value);
    }

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return registry.add(Identifier.parse(id), value);
    }
}
