package bribetro.natyheim.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import bribetro.natyheim.registry.NatyheimBlockEntities;

/** The dig tent's block entity. It holds and saves nothing. */
public class DigTentBlockEntity extends BlockEntity {

    public DigTentBlockEntity(BlockPos pos, BlockState state) {
        super(NatyheimBlockEntities.DIG_TENT.get(), pos, state);
    }
}
