package bribetro.natyheim.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import bribetro.natyheim.core.Culture;

/**
 * A vase restored at the restoration table. It holds one kind of item, which a comparator reads by
 * how full it is.
 */
public class RestoredVaseBlock extends Block implements EntityBlock {

    /**
     * The restoration grade. The table's item carries "grade" 1 or 2, and grade 3 keeps this
     * default.
     */
    public static final IntegerProperty GRADE = IntegerProperty.create("grade", 1, 3);

    /**
     * The culture only names the vase in the registry; nothing reads it back.
     */
    public RestoredVaseBlock(Culture culture, Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(GRADE, 3));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(GRADE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RestoredVaseBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack held, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof RestoredVaseBlockEntity vase)) {
            return InteractionResult.PASS;
        }
        // An empty hand empties the vase in useWithoutItem.
        if (held.isEmpty()) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // insert copies what it takes, so the held stack shrinks by that much here.
        held.shrink(vase.insert(held));
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof RestoredVaseBlockEntity vase)) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        ItemStack taken = vase.takeAll();
        if (!taken.isEmpty() && !player.getInventory().add(taken)) {
            // Whatever the inventory cannot take is dropped at the player instead.
            player.drop(taken, false);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        return level.getBlockEntity(pos) instanceof RestoredVaseBlockEntity vase ? vase.signal() : 0;
    }
}
