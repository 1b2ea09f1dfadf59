/*
 * Draws a dust outline of the ruin piece that contains this peg, on a self-repeating scheduled
 * tick. After the first tick is scheduled on placement, each tick schedules the next one, then
 * asks Ruins for the culture and piece at this position. If both are found, it traces the box
 * edges in that culture's accent colour. The peg needs a solid top centre on the block below to
 * stay in place.
 */
package bribetro.natyheim.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SupportType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import bribetro.natyheim.core.Culture;
import bribetro.natyheim.core.Ruins;

/**
 * Outlines the ruin piece it stands in with dust in the ruin culture's accent colour, once every
 * {@link #PERIOD} ticks.
 */
public class SurveyPegBlock extends Block {

    public static final MapCodec<SurveyPegBlock> CODEC = simpleCodec(SurveyPegBlock::new);

    /**
     * A 4-pixel-wide post running from the floor up to 13 pixels high.
     */
    private static final VoxelShape SHAPE = Block.column(4.0, 0.0, 13.0);
    private static final int PERIOD = 20; // ticks between outlines
    /**
     * Gap in blocks between dust particles along an edge.
     */
    private static final int STEP = 2;

    public SurveyPegBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // The block below must offer a sturdy centre on its top face, which is enough for a fence
        // post or wall top.
        return level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP, SupportType.CENTER);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        if (!level.isClientSide()) {
            // First outline five ticks after placing; the rest follow every PERIOD ticks from
            // tick().
            level.scheduleTick(pos, this, 5);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Rescheduled before any check, so a peg outside a ruin keeps polling and starts drawing
        // if it later finds one.
        level.scheduleTick(pos, this, PERIOD);
        Culture culture = Ruins.at(level, pos);
        if (culture == null) {
            return;
        }
        BoundingBox box = Ruins.pieceAt(level, pos, culture);
        if (box == null) {
            return; // not inside any piece of the ruin
        }
        outline(level, box, culture.accentColor());
    }

    /**
     * Traces only the twelve edges of the box, one particle every {@link #STEP} blocks along each edge.
     */
    private static void outline(ServerLevel level, BoundingBox box, int colour) {
        // Dust at scale 1.6, larger than the default redstone dust size.
        DustParticleOptions dust = new DustParticleOptions(colour, 1.6F);
        int x0 = box.minX(), y0 = box.minY(), z0 = box.minZ();
        // Box maxima are inclusive block coordinates; adding 1 moves the outline onto the outer
        // faces of the last blocks.
        int x1 = box.maxX() + 1, y1 = box.maxY() + 1, z1 = box.maxZ() + 1;

        // Example: minX 0 and maxX 4 give x0 0 and x1 5, so x takes 0, 2 and 4. The far corners at
        // x 5 are still marked by the z and y loops.
        for (int x = x0; x <= x1; x += STEP) {
            mark(level, dust, x, y0, z0);
            mark(level, dust, x, y0, z1);
            mark(level, dust, x, y1, z0);
            mark(level, dust, x, y1, z1);
        }
        for (int z = z0; z <= z1; z += STEP) {
            mark(level, dust, x0, y0, z);
            mark(level, dust, x1, y0, z);
            mark(level, dust, x0, y1, z);
            mark(level, dust, x1, y1, z);
        }
        for (int y = y0; y <= y1; y += STEP) {
            mark(level, dust, x0, y, z0);
            mark(level, dust, x1, y, z0);
            mark(level, dust, x0, y, z1);
            mark(level, dust, x1, y, z1);
        }
    }

    private static void mark(ServerLevel level, DustParticleOptions dust, double x, double y, double z) {
        level.sendParticles(dust, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
    }
}
