// Stand-in for Minecraft's Registry: ids to values, in the order registered.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    Identifier getKey(T value);

    T getValue(Identifier id);

    boolean containsKey(Identifier id);

    <V extends T> V add(Identifier id, V value);

    default Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }

    /** A reference holder when the value is registered, else a direct one. */
    default Holder<T> wrapAsHolder(T value) {
        Identifier id = getKey(value);
        return id == null ? Holder.direct(value) : new Holder.Reference<>(ResourceKey.create(key(), id), value);
    }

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
