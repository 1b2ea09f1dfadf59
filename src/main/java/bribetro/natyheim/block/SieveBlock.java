package bribetro.natyheim.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** The sieve. Spoil used on an idle sieve is washed through it on the server. */
public class SieveBlock extends Block implements EntityBlock {

    /**
     * True while a charge is being washed. Starts false; only the block entity changes it.
     */
    public static final BooleanProperty WORKING = BooleanProperty.create("working");

    public SieveBlock(Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(WORKING, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(WORKING);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SieveBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack held, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Only spoil is loaded; anything else passes through.
        if (!(level.getBlockEntity(pos) instanceof SieveBlockEntity sieve) || !SieveBlockEntity.isSpoil(held)) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // One piece is loaded as a copy, and only into an idle sieve, since load replaces a charge.
        if (!sieve.busy()) {
            sieve.load(held.copyWithCount(1), player);
            held.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // No ticker on the client. The cast relies on a non-client level being a ServerLevel.
        return level.isClientSide() ? null : (world, pos, blockState, entity) -> {
            if (entity instanceof SieveBlockEntity sieve) {
                sieve.serverTick((ServerLevel) world);
            }
        };
    }
}
