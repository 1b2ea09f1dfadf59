package bribetro.natyheim.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import bribetro.natyheim.core.Culture;

/**
 * The core of a trial arena. The arena template sets its culture and tier; its block entity runs
 * the waves on the server.
 */
public class ArenaCoreBlock extends Block implements EntityBlock {

    /**
     * Named and ranged as the portal's TIER and CULTURE, since the templates carry them as
     * "tier" and "culture".
     */
    public static final IntegerProperty TIER = IntegerProperty.create("tier", 1, 4);
    public static final EnumProperty<Culture> CULTURE = EnumProperty.create("culture", Culture.class);

    public ArenaCoreBlock(Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(CULTURE, Culture.NORSE).setValue(TIER, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CULTURE, TIER);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ArenaCoreBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // No ticker on the client, so the trial runs only on the server.
        if (level.isClientSide()) {
            return null;
        }
        return (world, pos, blockState, entity) -> {
            if (entity instanceof ArenaCoreBlockEntity core) {
                core.tick(world, pos);
            }
        };
    }
}
