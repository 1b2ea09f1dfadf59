// Stand-in for Minecraft's RandomState: the noise state of a generator.
package net.minecraft.world.level.levelgen;

public final class RandomState {}
