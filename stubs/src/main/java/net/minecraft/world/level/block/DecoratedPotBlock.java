// Stand-in for Minecraft's DecoratedPotBlock: a block holding a one-slot pot block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DecoratedPotBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DecoratedPotBlock extends Block implements EntityBlock {
    public DecoratedPotBlock(Properties properties) { super(properties); }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new DecoratedPotBlockEntity(pos, state); }
}
