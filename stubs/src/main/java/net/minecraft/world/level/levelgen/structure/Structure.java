// Stand-in for Minecraft's Structure: a structure type with the pieces it lays out.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class Structure {
    private final List<BoundingBox> layout;

    /** layout: the pieces' boxes relative to the chunk's minimum corner at y 0. Its id is its key in the Registries.STRUCTURE registry. */
    public Structure(List<BoundingBox> layout) { this.layout = layout; }

    /** The start of this structure in the chunk: its layout moved to the chunk. */
    public StructureStart generate(Holder<Structure> holder, ResourceKey<Level> dimension, RegistryAccess registries, ChunkGenerator generator,
            BiomeSource biomes, RandomState randomState, StructureTemplateManager templates, long seed, ChunkPos chunkPos, int references,
            LevelHeightAccessor heights, Predicate<Holder<Biome>> biomeCheck) {
        List<StructurePiece> pieces = new java.util.ArrayList<>();
        int x = chunkPos.getMinBlockX(), z = chunkPos.getMinBlockZ();
        for (BoundingBox b : layout) pieces.add(new StructurePiece(new BoundingBox(b.minX() + x, b.minY(), b.minZ() + z, b.maxX() + x, b.maxY(), b.maxZ() + z)));
        return new StructureStart(this, chunkPos, references, pieces);
    }
}
