package bribetro.natyheim.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The rune seal block; it has no behaviour of its own beyond a plain block. */
public class RuneSealBlock extends Block {

    /**
     * The properties passed in supply everything this block does.
     */
    public RuneSealBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
