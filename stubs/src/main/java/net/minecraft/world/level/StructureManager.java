// Stand-in for Minecraft's StructureManager: the structure starts placed in a level (the stand-in generates none itself).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    /** Starts placed in this level, each under the id of its structure. */
    public final List<StructureStart> starts = new ArrayList<>();

    /** Whether the start's structure, by its key in the structure registry, is in the tag. */
    public static boolean is(StructureStart start, TagKey<Structure> tag) {
        return start.isValid() && TagLoader.contains(tag, RegistryAccess.INSTANCE.lookupOrThrow(Registries.STRUCTURE).getKey(start.getStructure()));
    }

    public StructureStart getStructureWithPieceAt(BlockPos pos, TagKey<Structure> tag) {
        for (StructureStart start : starts) {
            if (!is(start, tag)) continue;
            for (StructurePiece piece : start.getPieces()) if (piece.getBoundingBox().isInside(pos)) return start;
        }
        return StructureStart.INVALID_START;
    }
}
