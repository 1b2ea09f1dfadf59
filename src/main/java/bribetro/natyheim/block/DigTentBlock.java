package bribetro.natyheim.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The dig tent. It does nothing itself; FieldLab counts it towards a methodical dig. */
public class DigTentBlock extends Block implements EntityBlock {

    public DigTentBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DigTentBlockEntity(pos, state);
    }
}
