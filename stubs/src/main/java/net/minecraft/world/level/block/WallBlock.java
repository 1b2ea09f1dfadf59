// Stand-in for Minecraft's WallBlock: a wall post.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Only UP, default true; Minecraft's walls add four side shapes and WATERLOGGED.
 */
public class WallBlock extends Block {
    public static final BooleanProperty UP = BlockStateProperties.UP;

    public WallBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(UP, true));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(UP); }
}
