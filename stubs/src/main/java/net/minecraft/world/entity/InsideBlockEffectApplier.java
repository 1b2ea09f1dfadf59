// Stand-in for Minecraft's InsideBlockEffectApplier: what a block an entity is inside applies to it (nothing kept here).
package net.minecraft.world.entity;

public interface InsideBlockEffectApplier {
    InsideBlockEffectApplier NOOP = new InsideBlockEffectApplier() {};
}
