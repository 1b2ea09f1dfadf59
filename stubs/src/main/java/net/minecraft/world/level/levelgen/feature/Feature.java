// Stand-in for Minecraft's Feature: something placed into a level during generation.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    /**
     * The codec is ignored here; Minecraft keeps it for configured features.
     */
    public Feature(Codec<FC> configCodec) {}

    public abstract boolean place(FeaturePlaceContext<FC> context);

    protected void setBlock(ServerLevelAccessor level, BlockPos pos, BlockState state) { level.setBlock(pos, state, Block.UPDATE_ALL); }
}
