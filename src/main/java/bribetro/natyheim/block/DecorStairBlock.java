package bribetro.natyheim.block;

import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Stairs in a natyheim material — a plain mirror of the base block. */
public class DecorStairBlock extends StairBlock {
    /**
     * The base state gives these stairs their look and behaviour.
     */
    public DecorStairBlock(BlockState base, BlockBehaviour.Properties props) {
        super(base, props);
    }
}
