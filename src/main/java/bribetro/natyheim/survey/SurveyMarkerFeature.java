/*
 * Builds the markers of every culture's alignment as chunks generate. For each culture, place
 * computes all thirteen positions from Alignment.stone and builds only those whose column lies
 * inside the current chunk, so each marker is built by the one chunk containing it. Positions 1 to
 * 12 become pegs and position 13 an underground vault with a loot chest. Positions depend only on
 * the seed, so nothing is kept between chunks.
 */
package bribetro.natyheim.survey;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.compat.Vanilla;
import bribetro.natyheim.core.Culture;

/**
 * The visible markers of a culture's alignment: twelve stone pegs, standing on the ocean floor or
 * the ground, plus the surveyors vault one spacing past the last.
 */
public class SurveyMarkerFeature extends Feature<NoneFeatureConfiguration> {
    public SurveyMarkerFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    /**
     * Same value as Alignment's SALT; the vault's loot seed uses SALT + 5, apart from the SALT and
     * SALT + 1 that Alignment uses for origin and bearing.
     */
    private static final long SALT = 18774545L;

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        long seed = level.getSeed();
        ChunkPos chunk = new ChunkPos(SectionPos.blockToSectionCoord(context.origin().getX()),
                SectionPos.blockToSectionCoord(context.origin().getZ()));
        boolean placed = false;
        for (Culture culture : Culture.ALL) {
            // The loop runs one past STONES so the vault position is checked too.
            for (int i = 1; i <= Alignment.STONES + 1; i++) {
                BlockPos spot = Alignment.stone(seed, culture, i);
                int x = spot.getX(), z = spot.getZ();
                if (x < chunk.getMinBlockX() || x > chunk.getMaxBlockX()) continue;
                if (z < chunk.getMinBlockZ() || z > chunk.getMaxBlockZ()) continue;
                placed |= i > Alignment.STONES ? vault(level, culture, x, z, seed) : stone(level, culture, x, z, i);
            }
        }
        return placed;
    }

    /** A vertical stone peg, topped with its own culture's wool. */
    private boolean stone(WorldGenLevel level, Culture culture, int x, int z, int index) {
        // The ocean floor heightmap ignores water, so under water floor lies below surface and the
        // peg starts on the seabed.
        int floor = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z);
        int surface = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z);
        BlockPos base = new BlockPos(x, floor, z);
        BlockState ground = level.getBlockState(base.below());
        if (!ground.isSolidRender()) return false; // needs solid ground underneath
        // Pegs stand taller further along the line.
        int shown = 2 + index / 3;
        // With 10 blocks of water over the floor and index 12, height is 10 + 6 = 16.
        int height = Math.max(shown, surface - floor + shown); // under water the peg still rises above the surface
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // A 3x3 stone brick pad replaces the layer the peg stands on, including the ground
                // block checked above.
                setBlock(level, base.offset(dx, -1, dz), Blocks.STONE_BRICKS.defaultBlockState());
            }
        }
        // The column fills base up to base + height - 1 with the chiseled block on top, and the
        // wool goes one above it at base + height.
        for (int y = 0; y < height; y++) {
            setBlock(level, base.above(y), y == height - 1
                    ? Blocks.CHISELED_STONE_BRICKS.defaultBlockState()
                    : Blocks.POLISHED_ANDESITE.defaultBlockState());
        }
        setBlock(level, base.above(height), wool(culture));
        return true;
    }

    /** The vault at the far end of an alignment, with a lantern and a loot chest. */
    private boolean vault(WorldGenLevel level, Culture culture, int x, int z, long seed) {
        int floor = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z);
        BlockPos ground = new BlockPos(x, floor - 5, z); // five blocks below the floor
        // The check keeps the vault's floor shell, one block below ground, at least five blocks
        // above the world's minimum Y.
        if (ground.getY() < level.getMinY() + 6) return false;
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = -1; dy <= 4; dy++) {
                for (int dz = -3; dz <= 3; dz++) {
                    BlockPos pos = ground.offset(dx, dy, dz);
                    // The box spans 7x6x7 blocks: walls, floor and ceiling become polished
                    // deepslate and the inner 5x4x5 is cleared to air; the ceiling at dy 4 sits at
                    // floor - 1, the top block under the heightmap.
                    boolean shell = Math.abs(dx) == 3 || Math.abs(dz) == 3 || dy == -1 || dy == 4;
                    setBlock(level, pos, shell
                            ? Blocks.POLISHED_DEEPSLATE.defaultBlockState()
                            : Blocks.AIR.defaultBlockState());
                }
            }
        }
        // The wool sits at the centre of the interior floor, with the lantern on the top interior
        // row above it.
        setBlock(level, ground, wool(culture));
        setBlock(level, ground.above(3), Blocks.SEA_LANTERN.defaultBlockState());
        BlockState chest = Blocks.CHEST.defaultBlockState();
        // The chest stands one block up and two blocks along z from the centre, just inside the
        // wall at 3.
        setBlock(level, ground.offset(0, 1, 2), chest);
        // The loot table is set only if a RandomizableContainer block entity exists there; its
        // name comes from the culture's serialized name and its seed from the vault's column.
        if (level.getBlockEntity(ground.offset(0, 1, 2)) instanceof RandomizableContainer container) {
            container.setLootTable(ResourceKey.create(Registries.LOOT_TABLE,
                    Natyheim.id("chests/alignment_" + culture.getSerializedName())), Survey.hash(seed, SALT + 5, x, z));
        }
        return true;
    }

    /**
     * Any culture without its own case here gets magenta.
     */
    private static BlockState wool(Culture culture) {
        return switch (culture) {
            case MESOPOTAMIA -> Vanilla.state("brown_wool");
            case ASHKAR -> Vanilla.state("orange_wool");
            case EGYPT -> Vanilla.state("yellow_wool");
            case NAPOLEON -> Vanilla.state("blue_wool");
            case NORSE -> Vanilla.state("light_blue_wool");
            case SAMURAI -> Vanilla.state("red_wool");
            default -> Vanilla.state("magenta_wool");
        };
    }
}
