package bribetro.natyheim.survey;

import net.minecraft.core.BlockPos;

import bribetro.natyheim.core.Culture;

/**
 * The measured alignments of the old civilizations: twelve stones per culture along a set line,
 * with the thirteenth, one spacing past the last stone, a surveyors vault.
 */
public final class Alignment {
    private Alignment() {}

    private static final long SALT = 18774545L;

    public static final int STONES = 12;
    public static final int SPACING = 520;
    private static final int ORIGIN_SPREAD = 3000;

    /** The {@code index}-th stone of a culture's alignment, 1-based; index 13 is the vault. */
    public static BlockPos stone(long seed, Culture culture, int index) {
        int c = culture.ordinal();
        // The line for a culture is keyed on its ordinal, so reordering Culture moves every
        // existing alignment. The X offset is drawn from bits 16 and up of h, and the Z offset
        // from bits 36 and up.
        long h = Survey.hash(seed, SALT, c, 0);
        // Each culture's line starts within ORIGIN_SPREAD blocks of the world centre on both axes.
        int ox = Survey.below(h, ORIGIN_SPREAD * 2) - ORIGIN_SPREAD;
        int oz = Survey.below(h >>> 20, ORIGIN_SPREAD * 2) - ORIGIN_SPREAD;
        // The bearing comes from a second hash of the same culture.
        double bearing = Survey.unit(Survey.hash(seed, SALT + 1, c, 0)) * Math.PI * 2.0;
        // Index 0 would be the origin itself. Index 13 lies 13 * 520 = 6760 blocks out, one
        // spacing past stone 12.
        int x = ox + (int) Math.round(Math.cos(bearing) * SPACING * index);
        int z = oz + (int) Math.round(Math.sin(bearing) * SPACING * index);
        return new BlockPos(x, 0, z);
    }

    /** The nearest of a culture's twelve stones to a flat position. */
    public static BlockPos nearestStone(long seed, Culture culture, int x, int z) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        // The vault is never returned here. On a tie the lower index wins, because the comparison
        // is strict.
        for (int i = 1; i <= STONES; i++) {
            BlockPos stone = stone(seed, culture, i);
            double d = Survey.flatDistance(stone, x, z);
            if (d < bestDistance) { bestDistance = d; best = stone; }
        }
        return best;
    }
}
