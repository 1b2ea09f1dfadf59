package bribetro.natyheim.survey;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * The ancient road: straight stone strips between a grid of seeded waymark points, with whole strips
 * and shorter runs along them missing.
 * <p>
 * Every strip lies between two neighbouring waymarks, so the whole strip is derivable from the
 * grid cells it touches; each chunk paves whatever part of each nearby strip crosses it.
 */
public class AncientRoadFeature extends Feature<NoneFeatureConfiguration> {
    public AncientRoadFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    private static final long SALT = 46450695917L;
    private static final int CELL = 420;
    private static final int JITTER = 150;
    private static final double WIDTH = 1.5;
    private static final float SURVIVES = 0.62f;
    private static final int RUN = 14; // blocks per gone/standing decision along a strip

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        long seed = level.getSeed();
        ChunkPos chunk = new ChunkPos(SectionPos.blockToSectionCoord(context.origin().getX()),
                SectionPos.blockToSectionCoord(context.origin().getZ()));
        // These are the grid cells of the chunk's minimum corner. Every strip that can reach this
        // chunk starts from a waymark in the 3x3 block of cells around it.
        int cx0 = Math.floorDiv(chunk.getMinBlockX(), CELL);
        int cz0 = Math.floorDiv(chunk.getMinBlockZ(), CELL);
        boolean placed = false;
        for (int cx = cx0 - 1; cx <= cx0 + 1; cx++) {
            for (int cz = cz0 - 1; cz <= cz0 + 1; cz++) {
                BlockPos a = Survey.point(seed, SALT, cx, cz, CELL, JITTER);
                // Each waymark owns its strip to the east and south; the west and north strips belong to its neighbours.
                placed |= edge(level, seed, chunk, a, Survey.point(seed, SALT, cx + 1, cz, CELL, JITTER), cx, cz, 0);
                placed |= edge(level, seed, chunk, a, Survey.point(seed, SALT, cx, cz + 1, CELL, JITTER), cx, cz, 1);
            }
        }
        return placed;
    }

    /** One strip's portion inside this chunk; a strip whose roll exceeds 0.75 is skipped wholesale. */
    private boolean edge(WorldGenLevel level, long seed, ChunkPos chunk, BlockPos from, BlockPos to, int cx, int cz, int axis) {
        // About a quarter of all strips are missing. The roll is keyed on the owner cell and the
        // axis, so every chunk along a strip agrees, and a waymark's two strips are rolled
        // independently.
        if (Survey.unit(Survey.hash(seed, SALT + 7 + axis, cx, cz)) > 0.75f) return false;
        boolean placed = false;
        for (int x = chunk.getMinBlockX(); x <= chunk.getMaxBlockX(); x++) {
            for (int z = chunk.getMinBlockZ(); z <= chunk.getMaxBlockZ(); z++) {
                double t = projection(from, to, x, z);
                // Cells beyond either end are not paved by this strip, so the strip ends square at
                // its waymarks.
                if (t < 0 || t > 1) continue;
                double px = from.getX() + (to.getX() - from.getX()) * t;
                double pz = from.getZ() + (to.getZ() - from.getZ()) * t;
                double offset = Math.sqrt((px - x) * (px - x) + (pz - z) * (pz - z));
                // A width of 1.5 gives a band about three blocks wide. Cells more than one block
                // off the centre line become the gravel shoulder.
                if (offset > WIDTH) continue;
                // Runs are measured in Manhattan length, so diagonal strips get shorter runs. For
                // a strip 300 east and 400 south, the length is 700, which gives 50 runs of about
                // 10 real blocks each.
                int run = (int) (t * from.distManhattan(to) / RUN);
                // About 62% of runs stand. The key uses the owner cell and the run number, so a
                // run crossing a chunk border is either whole or gone.
                if (Survey.unit(Survey.hash(seed, SALT + 31 + axis, cx * 31 + cz, run)) > SURVIVES) continue;
                placed |= pave(level, x, z, offset, seed);
            }
        }
        return placed;
    }

    /** How far along the segment (0 = leaves the waymark) a ground cell stands; out of range = not on it. */
    private static double projection(BlockPos from, BlockPos to, int x, int z) {
        double dx = (double) to.getX() - from.getX();
        double dz = (double) to.getZ() - from.getZ();
        double length2 = dx * dx + dz * dz;
        // Coincident waymarks give a zero-length strip, which paves nothing.
        if (length2 == 0) return -1;
        return ((x - from.getX()) * dx + (z - from.getZ()) * dz) / length2;
    }

    private boolean pave(WorldGenLevel level, int x, int z, double offset, long seed) {
        // The heightmap gives the first free block, so subtracting one gives the top block, which
        // is then replaced.
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z) - 1;
        BlockPos pos = new BlockPos(x, y, z);
        // No road is laid in water or under it.
        if (!level.getFluidState(pos).isEmpty() || !level.getFluidState(pos.above()).isEmpty()) return false;
        BlockState ground = level.getBlockState(pos);
        if (ground.isAir() || !level.getBlockState(pos).isSolidRender()) return false;
        // The surface is keyed on block position, so overlapping strips pick the same block. The
        // shares are 30% cobble, 25% mossy cobble, 25% bricks, 13% cracked and 7% mossy bricks.
        long h = Survey.hash(seed, SALT + 101, x, z);
        float rough = Survey.unit(h);
        BlockState road;
        if (offset > 1) road = Blocks.GRAVEL.defaultBlockState(); // the shoulder
        else if (rough < 0.30f) road = Blocks.COBBLESTONE.defaultBlockState();
        else if (rough < 0.55f) road = Blocks.MOSSY_COBBLESTONE.defaultBlockState();
        else if (rough < 0.80f) road = Blocks.STONE_BRICKS.defaultBlockState();
        else if (rough < 0.93f) road = Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        else road = Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        setBlock(level, pos, road);
        BlockPos above = pos.above();
        // A plant or other non-solid, non-fluid block left standing on the road is cleared.
        if (!level.getBlockState(above).isAir() && level.getFluidState(above).isEmpty()
                && !level.getBlockState(above).isSolidRender()) setBlock(level, above, Blocks.AIR.defaultBlockState());
        return true;
    }
}
