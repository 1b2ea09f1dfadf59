package bribetro.natyheim.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** The waking stone. Its block entity raises the barrow around it at night and lets it fall by day. */
public class WakingStoneBlock extends Block implements EntityBlock {

    /**
     * True while the whole barrow stands. Starts false; only the block entity changes it.
     */
    public static final BooleanProperty WHOLE = BooleanProperty.create("whole");

    public WakingStoneBlock(Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(WHOLE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(WHOLE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WakingStoneBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // No ticker on the client. The cast relies on a non-client level being a ServerLevel.
        return level.isClientSide() ? null : (world, pos, blockState, entity) -> {
            if (entity instanceof WakingStoneBlockEntity stone) {
                stone.serverTick((ServerLevel) world);
            }
        };
    }
}
