// Stand-in for Minecraft's BiomeSource: where a generator's biomes come from.
package net.minecraft.world.level.biome;

public abstract class BiomeSource {}
