// Stand-in for Minecraft's SupportType: how much of a face must hold up what stands on it.
package net.minecraft.world.level.block;

public enum SupportType { CENTER }
