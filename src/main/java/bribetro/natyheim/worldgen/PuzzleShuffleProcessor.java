package bribetro.natyheim.worldgen;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import bribetro.natyheim.block.EchoChimeBlock;
import bribetro.natyheim.block.EchoTileBlock;
import bribetro.natyheim.block.RuneStoneBlock;

/**
 * The puzzle-shuffle: re-keys the orderings a puzzle site hides by remapping each order-bearing block's value through a
 * permutation table chosen from the piece position. The orderings are stored in the template at one canonical order;
 * this processor maps that to another order, deterministic per position.
 *
 * <p>Only blocks listed in {@link #orderOf} are touched; the shuffle is a no-op elsewhere. It changes only the order
 * value and keeps the block's NBT.
 */
public class PuzzleShuffleProcessor implements StructureProcessor {

    /** The permutation table: all 24 orderings of the values 1..4. */
    private static final int[][] PERMUTATIONS = permutations();

    /**
     * This is the one instance the codec decodes to, and it holds no state.
     */
    public static final PuzzleShuffleProcessor INSTANCE = new PuzzleShuffleProcessor();
    // A stateless codec (no parameters) — there is a single global shuffle, with the per-site variation inside.
    public static final MapCodec<PuzzleShuffleProcessor> CODEC = MapCodec.unit(INSTANCE);

    private static int[][] permutations() {
        // The 4! = 24 slots fill in lexicographic order: out[0] is {1, 2, 3, 4}, the identity, and
        // out[23] is {4, 3, 2, 1}.
        int[][] out = new int[24][];
        int i = 0;
        int[] values = {1, 2, 3, 4};
        for (int a = 0; a < 4; a++) {
            for (int b = 0; b < 4; b++) {
                if (b == a) continue;
                for (int c = 0; c < 4; c++) {
                    if (c == a || c == b) continue;
                    // Indices 0..3 sum to 6, so with a = 0, b = 2 and c = 3, d is 1.
                    int d = 6 - a - b - c; // the remaining index among 0..3
                    out[i++] = new int[] {values[a], values[b], values[c], values[d]};
                }
            }
        }
        return out;
    }

    @Override
    public StructureTemplate.StructureBlockInfo processBlock(LevelReader level, BlockPos piecePos, BlockPos pivot,
                                                             BlockPos templateRelativePos,
                                                             StructureTemplate.StructureBlockInfo current,
                                                             StructurePlaceSettings settings) {
        IntegerProperty order = orderOf(current.state());
        if (order == null) {
            return current;
        }
        // The key is the piece position, so every puzzle block in one piece shares a permutation
        // and their relative order stays consistent. floorMod keeps a negative key within 0..23.
        int[] perm = PERMUTATIONS[Math.floorMod(siteKey(piecePos), PERMUTATIONS.length)];
        // Order values must be 1..4. Value v becomes perm[v - 1], so under {3, 1, 4, 2} the value
        // 2 becomes 1.
        int shuffled = perm[current.state().getValue(order) - 1];
        // Position and NBT pass through unchanged; only the order value differs.
        return new StructureTemplate.StructureBlockInfo(current.pos(), current.state().setValue(order, shuffled), current.nbt());
    }

    /** The order property a puzzle block carries, or null if it has none (the shuffle then leaves it untouched). */
    private static IntegerProperty orderOf(BlockState state) {
        if (state.getBlock() instanceof RuneStoneBlock) return RuneStoneBlock.RUNE;
        if (state.getBlock() instanceof EchoChimeBlock) return EchoChimeBlock.TONE;
        if (state.getBlock() instanceof EchoTileBlock) return EchoTileBlock.ORDER;
        return null;
    }

    /** Mixes the piece position into a hash that selects the permutation. */
    private static int siteKey(BlockPos p) {
        // Each coordinate is widened to long before multiplying, and * binds tighter than ^, so
        // the three products are XORed.
        long h = p.getX() * 341873128712L ^ p.getY() * 132897987541L ^ p.getZ() * 6364136223846793005L;
        // The shift-xor and multiply let high bits affect the low 32 bits kept below.
        h ^= h >>> 33;
        h *= -49064778989728563L;
        h ^= h >>> 33;
        // This keeps the low 32 bits, and the result may be negative.
        return (int) h;
    }

    @Override
    public MapCodec<? extends StructureProcessor> codec() {
        return CODEC;
    }
}
