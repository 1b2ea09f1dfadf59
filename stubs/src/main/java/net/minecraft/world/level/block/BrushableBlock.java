// Stand-in for Minecraft's BrushableBlock: suspicious sand or gravel, holding a find until brushed; then it turns into its plain block.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * A suspicious block with a DUSTED state and a brushable block entity; unlike Minecraft's, it
 * neither falls nor carries brush sounds.
 */
public class BrushableBlock extends Block implements EntityBlock {
    public static final IntegerProperty DUSTED = BlockStateProperties.DUSTED;
    private final Block turnsInto;

    public BrushableBlock(Block turnsInto, Properties properties) {
        super(properties);
        this.turnsInto = turnsInto;
    }

    public Block getTurnsInto() { return turnsInto; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(DUSTED); }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new BrushableBlockEntity(pos, state); }
}
