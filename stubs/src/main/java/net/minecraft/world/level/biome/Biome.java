// Stand-in for Minecraft's Biome: a biome value; the stand-in knows biomes only by their keys.
package net.minecraft.world.level.biome;

public class Biome {}
