// Stand-in for Minecraft's DustParticleOptions: coloured dust of a size.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {}
