// Stand-in for Minecraft's BlockItem: an item that places its block (with the stack's block state properties) where it is used.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() { return block; }

    @Override
    public String getDescriptionId() { return block.getDescriptionId(); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        // Places only into air; the game also replaces replaceable blocks such as grass and checks
        // that no entity is in the way.
        if (!place.getLevel().getBlockState(place.getClickedPos()).isAir()) return InteractionResult.PASS;
        BlockState state = block.getStateForPlacement(place);
        if (state == null || !state.canSurvive(place.getLevel(), place.getClickedPos())) return InteractionResult.PASS;
        BlockItemStateProperties properties = context.getItemInHand().get(DataComponents.BLOCK_STATE);
        if (properties != null) state = properties.apply(state);
        place.getLevel().setBlockAndUpdate(place.getClickedPos(), state);
        if (context.getPlayer() == null || !context.getPlayer().isCreative()) context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
