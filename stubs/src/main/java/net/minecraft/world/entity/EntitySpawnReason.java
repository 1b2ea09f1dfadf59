// Stand-in for Minecraft's EntitySpawnReason: why an entity was spawned.
package net.minecraft.world.entity;

public enum EntitySpawnReason { EVENT, MOB_SUMMONED, SPAWNER, STRUCTURE, TRIGGERED }
