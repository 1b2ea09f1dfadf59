package bribetro.natyheim.survey;

import net.minecraft.core.BlockPos;

/**
 * Seeded survey geometry: every quantity here is a pure function of the world seed, so the
 * results are the same on every server and never need saving.
 * <p>
 * A coordinate grid with one seeded point jittered around each cell centre; the nearest point
 * to a position is found by a 3x3 cell search.
 */
public final class Survey {
    private Survey() {}

    /** SplitMix64 finalizer. */
    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /** A deterministic hash of one cell under one seed for one salt. */
    public static long hash(long seed, long salt, int cellX, int cellZ) {
        // The salt is mixed separately from the seed, so each salt yields its own grid under the
        // same world seed.
        long h = mix(seed ^ mix(salt));
        // The int cell coordinates are widened to long before multiplying, so negative cells hash
        // without overflow.
        return mix(h ^ (cellX * 0x9E3779B97F4A7C15L) ^ (cellZ * 0xC2B2AE3D27D4EB4FL));
    }

    /** A draw from [0, bound) off a hash. */
    public static int below(long h, int bound) {
        // The low 16 bits are dropped. Callers shift h further for a second draw, as in h >>> 8 or
        // h >>> 20.
        return (int) Math.floorMod(h >>> 16, bound);
    }

    /** [0, 1) off a hash, for chances and for weighted picks. */
    public static float unit(long h) {
        // This takes the top 24 bits over 2^24, so 0xFFFFFF gives 0.99999994 and the result never
        // reaches 1.
        return ((h >>> 40) & 0xFFFFFF) / (float) (1 << 24);
    }

    /** The seeded point of one grid cell, near its centre; the Y is 0 and left to heightmaps. */
    public static BlockPos point(long seed, long salt, int cellX, int cellZ, int cell, int jitter) {
        long h = hash(seed, salt, cellX, cellZ);
        int centreX = cellX * cell + cell / 2;
        int centreZ = cellZ * cell + cell / 2;
        // Jitter is capped at cell / 2 - 1, so the point stays inside its own cell. With cell 288
        // and jitter 110, the spread is 221 and the offset runs from -110 to 110.
        int spread = Math.min(jitter, cell / 2 - 1) * 2 + 1;
        return new BlockPos(centreX + below(h, spread) - spread / 2, 0, centreZ + below(h >>> 8, spread) - spread / 2);
    }

    /** The nearest seeded point to a flat position, searching the surrounding 3x3 cells. */
    public static BlockPos nearest(long seed, long salt, int x, int z, int cell, int jitter) {
        // floorDiv puts negative coordinates in the right cell, so -1 falls in cell -1, not cell
        // 0.
        int cx = Math.floorDiv(x, cell);
        int cz = Math.floorDiv(z, cell);
        BlockPos best = null;
        long bestDistance = Long.MAX_VALUE;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos candidate = point(seed, salt, cx + dx, cz + dz, cell, jitter);
                // Squares are taken in long so that distances far from the origin cannot overflow.
                // On a tie the first cell searched wins.
                long ox = (long) candidate.getX() - x, oz = (long) candidate.getZ() - z;
                long d = ox * ox + oz * oz;
                if (d < bestDistance) {
                    bestDistance = d;
                    best = candidate;
                }
            }
        }
        return best;
    }

    /** Flat (Y-less) distance. */
    public static double flatDistance(BlockPos pos, int x, int z) {
        double ox = (double) pos.getX() - x, oz = (double) pos.getZ() - z;
        return Math.sqrt(ox * ox + oz * oz);
    }
}
