// Stand-in for Minecraft's loot context parameter set: the kind of roll.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParamSet(String name) {}
