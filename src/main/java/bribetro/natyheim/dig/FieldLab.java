package bribetro.natyheim.dig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import bribetro.natyheim.registry.NatyheimBlocks;

/**
 * The methodical-dig reading: a dig counts as methodical when a dig tent, a sieve or
 * conservation bench, and enough survey pegs stand within reach of it. Scanned each time, not
 * stored, so the surroundings as they are now decide.
 */
public final class FieldLab {
    /** Horizontal reach of the scan. */
    private static final int RADIUS = 12;

    /** Vertical reach of the scan. */
    private static final int VERTICAL = 6;

    /** Survey pegs needed around the dig. */
    private static final int PEGS = 4;

    private FieldLab() {
    }

    /** Whether a tent, a sieve or bench, and at least {@link #PEGS} pegs stand near {@code pos}. */
    public static boolean methodical(ServerLevel level, BlockPos pos) {
        boolean tent = false;
        boolean bench = false;
        int pegs = 0;
        // A 25×13×25 box, so up to 8,125 block reads per call. A dig may call this twice, once
        // more for a windfall.
        for (BlockPos at : BlockPos.betweenClosed(pos.offset(-RADIUS, -VERTICAL, -RADIUS),
                pos.offset(RADIUS, VERTICAL, RADIUS))) {
            BlockState state = level.getBlockState(at);
            if (state.isAir()) {
                continue;
            }
            // Each block fills at most one role.
            if (state.is(NatyheimBlocks.DIG_TENT.get())) {
                tent = true;
            } else if (state.is(NatyheimBlocks.SURVEY_PEG.get())) {
                pegs++;
            } else if (state.is(NatyheimBlocks.SIEVE.get())
                    || state.is(NatyheimBlocks.CONSERVATION_BENCH.get())) {
                bench = true;
            }
            // Stops as soon as all three are met, so a crowded site exits early.
            if (tent && bench && pegs >= PEGS) {
                return true;
            }
        }
        // False also when pegs are present but the tent or bench is missing, or with fewer than
        // four pegs.
        return false;
    }
}
