package bribetro.natyheim.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The memory stone. Using it shows the four runes in order on the client. */
public class MemoryStoneBlock extends Block {

    public MemoryStoneBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // The opener is registered by client code. On the server this only answers SUCCESS.
        if (level.isClientSide()) {
            MemoryStoneHook.open();
        }
        return InteractionResult.SUCCESS;
    }
}
