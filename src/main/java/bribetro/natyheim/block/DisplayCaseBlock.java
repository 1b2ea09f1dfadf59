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
import net.minecraft.world.phys.BlockHitResult;

/**
 * The display case. An item used on an empty case is shown in it; an empty hand takes it back,
 * and sneaking with an empty hand reads the case's plaque instead.
 */
public class DisplayCaseBlock extends Block implements EntityBlock {

    public DisplayCaseBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DisplayCaseBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack held, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof DisplayCaseBlockEntity showcase)) {
            return InteractionResult.PASS;
        }
        // An empty hand takes the item back or reads the plaque in useWithoutItem.
        if (held.isEmpty()) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // One item is shown as a copy, and only an empty case takes it.
        if (showcase.shown().isEmpty()) {
            showcase.show(held.copyWithCount(1));
            held.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof DisplayCaseBlockEntity showcase)) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        ItemStack shown = showcase.shown();
        // Plaque.read says nothing for an empty case.
        if (player.isShiftKeyDown()) {
            Plaque.read(player, shown);
        } else if (!shown.isEmpty()) {
            // Showing nothing also removes the frozen display.
            showcase.show(ItemStack.EMPTY);
            // Whatever the inventory cannot take is dropped at the player instead.
            if (!player.getInventory().add(shown)) {
                player.drop(shown, false);
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // The display's id is not saved, so after the chunk loads the first server tick spawns it
        // again. Every later tick only finds it still there.
        return level.isClientSide() ? null : (world, pos, blockState, entity) -> {
            if (entity instanceof DisplayCaseBlockEntity showcase) {
                showcase.ensureDisplay((ServerLevel) world);
            }
        };
    }
}
