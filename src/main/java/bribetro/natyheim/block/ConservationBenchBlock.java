package bribetro.natyheim.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import bribetro.natyheim.block.ConservationBenchBlockEntity.Job;
import bribetro.natyheim.dig.Brushes;
import bribetro.natyheim.registry.NatyheimItems;

/**
 * The conservation bench. A find used on an empty bench is laid on it, and the tool in hand then
 * starts a job on it. An empty hand takes the find back; sneaking with an empty hand stops the job
 * and leaves the find on the bench.
 */
public class ConservationBenchBlock extends Block implements EntityBlock {

    public ConservationBenchBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ConservationBenchBlockEntity(pos, state);
    }

    /**
     * The job a held tool starts: a brush cleans, the analysis lens examines, clay casts a replica,
     * charcoal ages a forgery and a water bucket washes. Anything else names no job.
     */
    private static Job jobOf(ItemStack tool) {
        if (Brushes.tierOf(tool) >= 0) {
            return Job.CLEAN;
        }
        if (tool.is(NatyheimItems.ANALYSIS_LENS.get())) {
            return Job.EXAMINE;
        }
        if (tool.is(Items.CLAY_BALL)) {
            return Job.COPY;
        }
        if (tool.is(Items.CHARCOAL)) {
            return Job.FORGE;
        }
        return tool.is(Items.WATER_BUCKET) ? Job.WASH : Job.NONE;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack held, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof ConservationBenchBlockEntity bench)) {
            return InteractionResult.PASS;
        }
        // An empty hand takes the find back or stops the job in useWithoutItem.
        if (held.isEmpty()) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        Job job = jobOf(held);
        // Only finds and tools are used on the bench; anything else passes through.
        if (job == Job.NONE && !ConservationBenchBlockEntity.isFind(held)) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (job != Job.NONE) {
            // begin makes its own checks, an empty bench among them, and tells the player why a
            // job is refused.
            bench.begin(job, player, held);
        } else if (bench.onBench().isEmpty()) {
            // One find is laid as a copy; the held stack shrinks only when the bench was empty.
            bench.put(held.copyWithCount(1));
            held.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof ConservationBenchBlockEntity bench)) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (player.isShiftKeyDown()) {
            bench.cancel();
            return InteractionResult.SUCCESS;
        }
        // take also stops any running job, so it cannot finish on an empty bench.
        ItemStack find = bench.take();
        if (!find.isEmpty() && !player.getInventory().add(find)) {
            // Whatever the inventory cannot take is dropped at the player instead.
            player.drop(find, false);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // No ticker on the client. The cast relies on a non-client level being a ServerLevel.
        return level.isClientSide() ? null : (world, pos, blockState, entity) -> {
            if (entity instanceof ConservationBenchBlockEntity bench) {
                bench.serverTick((ServerLevel) world);
            }
        };
    }
}
