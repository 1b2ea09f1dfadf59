// Stand-in for Minecraft's loot context parameter key: names a value a loot roll may read.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParam<T>(String name) {}
