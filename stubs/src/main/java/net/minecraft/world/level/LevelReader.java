// Stand-in for Minecraft's LevelReader: a block getter that also answers heights, sky and biomes.
package net.minecraft.world.level;

import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    int getHeight(Heightmap.Types type, int x, int z);
}
