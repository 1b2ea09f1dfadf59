// Stand-in for Minecraft's MobCategory: which spawn cap an entity type counts under.
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, CREATURE, MISC }
