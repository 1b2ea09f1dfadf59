// Stand-in for Minecraft's Biomes: the biome keys the mod names, and one shared holder per key.
package net.minecraft.world.level.biome;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Biome keys with lazily made holders.
 */
public final class Biomes {
    private static final Map<ResourceKey<Biome>, Holder<Biome>> HOLDERS = new HashMap<>();
    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> DESERT = key("desert");
    public static final ResourceKey<Biome> SOUL_SAND_VALLEY = key("soul_sand_valley");
    public static final ResourceKey<Biome> BASALT_DELTAS = key("basalt_deltas");

    private static ResourceKey<Biome> key(String id) { return ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(id)); }

    /**
     * Not in Minecraft's Biomes: each key lazily gets one empty Biome.
     */
    public static synchronized Holder<Biome> holder(ResourceKey<Biome> key) {
        return HOLDERS.computeIfAbsent(key, k -> new Holder.Reference<>(k, new Biome()));
    }
}
