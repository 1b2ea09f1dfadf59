// Stand-in for Minecraft's MappedRegistry: a registry kept in insertion-ordered maps.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Each new registry is kept here by key, the latest winning; Minecraft's MappedRegistry keeps no
 * such table.
 */
public class MappedRegistry<T> implements Registry<T> {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new HashMap<>();
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
        ALL.put(key, this);
    }

    /** The registry made for the key, or null. */
    @SuppressWarnings("unchecked")
    static <T> Registry<T> find(ResourceKey<? extends Registry<T>> key) { return (Registry<T>) ALL.get(key); }

    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public Identifier getKey(T value) { return ids.get(value); }

    @Override
    public T getValue(Identifier id) { return byId.get(id); }

    @Override
    public boolean containsKey(Identifier id) { return byId.containsKey(id); }

    @Override
    public <V extends T> V add(Identifier id, V value) {
        // Unlike Minecraft, a value already registered under another id is not rejected.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.identifier());
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    @Override
    public Iterator<T> iterator() { return byId.values().iterator(); }
}
