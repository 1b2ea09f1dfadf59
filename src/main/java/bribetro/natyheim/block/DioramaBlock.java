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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The diorama. Each use builds a model of the next place the player has visited above it; the
 * model goes when the diorama is broken.
 */
public class DioramaBlock extends Block implements EntityBlock {

    public DioramaBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DioramaBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof DioramaBlockEntity diorama)) {
            return InteractionResult.PASS;
        }
        // The model is built on the server and reaches clients as block changes. A player who has
        // visited nothing yet gets no model.
        if (level instanceof ServerLevel server && player instanceof ServerPlayer viewer) {
            diorama.cycle(server, viewer);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Runs before the block and its entity are removed, so the entity still knows which blocks
        // it placed.
        if (level instanceof ServerLevel server && level.getBlockEntity(pos) instanceof DioramaBlockEntity diorama) {
            diorama.clear(server);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }
}
