// Stand-in for Minecraft's StructureProcessor: changes each block of a template as worldgen places it (the stand-in runs no worldgen pools).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

public interface StructureProcessor {
    /** The block to place instead of current (null to skip it); templateRelativePos is its place in the template. */
    StructureTemplate.StructureBlockInfo processBlock(LevelReader level, BlockPos piecePos, BlockPos pivot, BlockPos templateRelativePos,
            StructureTemplate.StructureBlockInfo current, StructurePlaceSettings settings);

    MapCodec<? extends StructureProcessor> codec();
}
