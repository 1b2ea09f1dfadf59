package bribetro.natyheim.block;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.phys.BlockHitResult;

import bribetro.natyheim.item.RelicItem;

/** The relic pedestal. Using a relic on an empty pedestal sets it there; an empty hand takes it back. */
public class RelicPedestalBlock extends Block implements EntityBlock {

    public RelicPedestalBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RelicPedestalBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack held, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof RelicPedestalBlockEntity pedestal)) {
            return InteractionResult.PASS;
        }
        // An empty hand takes the relic back in useWithoutItem.
        if (held.isEmpty()) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // Only relics are set on a pedestal; anything else passes through.
        if (!(held.getItem() instanceof RelicItem)) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // One relic is set as a copy, and the held stack shrinks only when the pedestal was empty.
        if (pedestal.getRelic().isEmpty()) {
            pedestal.setRelic(held.copyWithCount(1));
            held.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof RelicPedestalBlockEntity pedestal)) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        ItemStack relic = pedestal.getRelic();
        if (!relic.isEmpty()) {
            // Emptying the pedestal also removes the floating display.
            pedestal.setRelic(ItemStack.EMPTY);
            // Whatever the inventory cannot take is dropped at the player instead.
            if (!player.getInventory().add(relic)) {
                player.drop(relic, false);
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // No ticker on the client, so the collection is only checked on the server.
        return level.isClientSide() ? null : (world, pos, blockState, entity) -> {
            if (entity instanceof RelicPedestalBlockEntity pedestal) {
                RelicPedestalBlockEntity.serverTick(world, pos, blockState, pedestal);
            }
        };
    }
}
