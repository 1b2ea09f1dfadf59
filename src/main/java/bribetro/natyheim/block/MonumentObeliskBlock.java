package bribetro.natyheim.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The monument obelisk. Its block entity lights the plinths; using it reads the player's progress
 * back to them.
 */
public class MonumentObeliskBlock extends Block implements EntityBlock {

    public MonumentObeliskBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // The reading is sent from the server; the client only answers SUCCESS.
        if (level instanceof ServerLevel server && player instanceof ServerPlayer reader) {
            MonumentReading.read(server, reader);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MonumentObeliskBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // No ticker on the client; the block entity acts only on the server anyway.
        return level.isClientSide() ? null : (world, pos, blockState, entity) -> {
            if (entity instanceof MonumentObeliskBlockEntity obelisk) {
                obelisk.tick(world, pos);
            }
        };
    }
}
