// Stand-in for Minecraft's PlacedFeature: a configured feature with where to place it; the mod only names it by key.
package net.minecraft.world.level.levelgen.placement;

public class PlacedFeature {}
