// Stand-in for Minecraft's Holder: a value, with its registry id when it has one.
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

public interface Holder<T> {
    T value();

    /** The value's id in its registry, or null. */
    Identifier id(ResourceKey<? extends Registry<T>> registry);

    /** Tags are answered through the value's registry id. */
    default boolean is(TagKey<T> tag) { return TagLoader.contains(tag, id(tag.registry())); }

    default boolean is(ResourceKey<T> key) { return key.identifier().equals(id(ResourceKey.createRegistryKey(key.registry()))); }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Identifier id(ResourceKey<? extends Registry<T>> registry) {
            Registry<T> found = registry == null ? null : MappedRegistry.find(registry);
            return found == null ? null : found.getKey(value);
        }
    }

    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public Identifier id(ResourceKey<? extends Registry<T>> registry) { return key.identifier(); }
    }
}
