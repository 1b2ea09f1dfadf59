// Stand-in for Minecraft's LevelData: here only the respawn point a level answers with.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public interface LevelData {
    record RespawnData(BlockPos pos) {}
}
