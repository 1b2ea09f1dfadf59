/*
 * Turns the ziggurat heart into a one-way switch: the first use on the server sets AWAKE, and
 * every later use is ignored. The block entity is created with the block, and its tick logic is
 * handed only a server ticker. Whatever the heart does once awake is left to
 * ZigguratHeartBlockEntity.tick, which gets the level, position and current state each tick.
 */
package bribetro.natyheim.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The ziggurat's heart. Using it wakes it, once; its block entity ticks on the server.
 */
public class ZigguratHeartBlock extends Block implements EntityBlock {

    /**
     * False until first use; nothing here ever sets it back.
     */
    public static final BooleanProperty AWAKE = BooleanProperty.create("awake");

    public ZigguratHeartBlock(Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(AWAKE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AWAKE);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // An awake heart swallows the interaction without any change.
        if (state.getValue(AWAKE)) {
            return InteractionResult.CONSUME;
        }
        // The client reports success only; the state change is done by the server and reaches
        // clients from there.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        level.setBlockAndUpdate(pos, state.setValue(AWAKE, true));
        return InteractionResult.SUCCESS;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ZigguratHeartBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Rendered as a normal block model even though the block has a block entity.
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // No ticker on the client, so the heart's block entity logic runs only on the server.
        if (level.isClientSide()) {
            return null;
        }
        return (world, pos, blockState, entity) -> {
            // The ticker is generic over entity types, so the cast check keeps it from calling
            // tick on any other block entity.
            if (entity instanceof ZigguratHeartBlockEntity heart) {
                heart.tick(world, pos, blockState);
            }
        };
    }
}
