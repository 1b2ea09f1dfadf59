// Stand-in for Minecraft's ChunkGenerator: answers terrain heights before blocks exist.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public abstract class ChunkGenerator {
    public abstract int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heights, RandomState random);

    public abstract int getSeaLevel();
}
