// Stand-in for Minecraft's ServerLevelAccessor: a writable server-side level view.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A writable server level: blocks and entities.
 */
public interface ServerLevelAccessor extends LevelReader {
    ServerLevel getLevel();

    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean addFreshEntity(Entity entity);
}
