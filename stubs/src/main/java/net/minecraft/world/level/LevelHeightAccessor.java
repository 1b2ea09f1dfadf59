// Stand-in for Minecraft's LevelHeightAccessor: the lowest and highest block heights.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinY();
}
