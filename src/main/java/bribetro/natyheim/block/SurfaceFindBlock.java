package bribetro.natyheim.block;

import net.minecraft.world.level.block.Block;

/** A find lying on the surface, placed by worldgen and erosion; a plain block beyond that. */
public class SurfaceFindBlock extends Block {

    public SurfaceFindBlock(Properties properties) {
        super(properties);
    }
}
