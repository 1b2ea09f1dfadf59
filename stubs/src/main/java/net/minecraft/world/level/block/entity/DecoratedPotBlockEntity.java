// Stand-in for Minecraft's DecoratedPotBlockEntity: one slot, which may wait for a loot table.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class DecoratedPotBlockEntity extends RandomizableContainerBlockEntity {
    public DecoratedPotBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.DECORATED_POT, pos, state, 1); }
}
