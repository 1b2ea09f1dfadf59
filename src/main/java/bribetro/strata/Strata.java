package bribetro.strata;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public final class Strata {

    /**
     * A depth band: a position at least {@code minDepth} blocks below the surface reads as
     * {@code key}. A {@code minDepth} of 0 never matches by depth alone.
     */
    public record Layer(int minDepth, String key) {}

    /**
     * Order matters here. layerAt takes the first band whose minDepth is reached, so the bands run
     * deepest first. At depth 20, founding (31) fails and ruin (13) matches. If settlement came
     * first, it would match instead. The two zero-depth entries never match by depth and are
     * reached only through bandAt or the fallback.
     */
    public static final List<Layer> LAYERS = List.of(
            new Layer(0, "deeps"),
            new Layer(31, "founding"),
            new Layer(13, "ruin"),
            new Layer(5, "settlement"),
            new Layer(0, "topsoil"));

    /**
     * The index is the age, so a higher index is older. collapse and height have an age but no
     * depth band, so depthOf gives -1 for them.
     */
    private static final List<String> AGE = List.of(
            "topsoil", "settlement", "collapse", "ruin", "height", "founding", "deeps");

    private Strata() {}

    /** How old a layer is: its position in the age order, or -1 for a key not in it. */
    public static int age(String layer) { return AGE.indexOf(layer); }

    /** How far below the column's surface this position lies, never negative. */
    public static int depthAt(ServerLevel level, BlockPos pos) {
        int surface = level.getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ());
        // A position above the surface clamps to 0 rather than going negative. Example: surface 70
        // and y 57 give depth 13, which reads as ruin.
        return Math.max(0, surface - pos.getY());
    }

    /** The height of the column's surface at this position. */
    public static int surfaceAt(ServerLevel level, BlockPos pos) {
        return level.getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ());
    }

    /** The age key at an index in the age order, or an empty key when the index is out of range. */
    public static String keyOf(int age) {
        return age >= 0 && age < AGE.size() ? AGE.get(age) : "";
    }

    /**
     * The age keys from the surface down, oldest last: {@code topsoil, settlement, collapse,
     * ruin, height, founding, deeps}.
     */
    public static List<String> keys() { return AGE; }

    /**
     * Is {@code layer} older than {@code than}?
     *
     * <p>False when either key is not in the age order.</p>
     */
    public static boolean older(String layer, String than) {
        int layerAge = age(layer);
        int thanAge = age(than);
        // Equal ages are not older. An unknown key makes this false instead of comparing against
        // -1.
        return layerAge >= 0 && thanAge >= 0 && layerAge > thanAge;
    }

    /** The distance, in layers, between two ages — -1 if either is not in the age order. */
    public static int gap(String layer, String other) {
        int a = age(layer);
        int b = age(other);
        // Example: topsoil (0) and ruin (3) are 3 apart, in either order.
        return a < 0 || b < 0 ? -1 : Math.abs(a - b);
    }

    /**
     * Is everything between this position and the surface air or natural ground (dirt, sand,
     * stone, terracotta, gravel, clay, snow)?
     */
    public static boolean undisturbed(ServerLevel level, BlockPos pos) {
        int surface = surfaceAt(level, pos);
        // The scan starts one above the position, so the block at pos itself is never checked. A
        // position at or above the surface has nothing to scan and counts as undisturbed.
        for (int y = pos.getY() + 1; y <= surface; y++) {
            BlockState state = level.getBlockState(new BlockPos(pos.getX(), y, pos.getZ()));
            if (state.isAir()) continue;
            if (state.is(BlockTags.DIRT) || state.is(BlockTags.SAND)) continue;
            if (state.is(BlockTags.BASE_STONE_OVERWORLD) || state.is(BlockTags.TERRACOTTA)) continue;
            if (state.is(Blocks.GRAVEL) || state.is(Blocks.CLAY) || state.is(Blocks.SNOW)
                    || state.is(Blocks.SNOW_BLOCK)) continue;
            // Any block outside the lists above means the column counts as disturbed.
            return false;
        }
        return true;
    }
    /**
     * A different set of depth bands with its own age order. The age order must not be empty,
     * and every layer's key has to appear in it.
     */
    public static Scheme scheme(List<Layer> layers, List<String> ageOrder) {
        if (ageOrder.isEmpty()) {
            throw new IllegalArgumentException("a scheme with no age order cannot order anything");
        }
        for (Layer layer : layers) {
            if (!ageOrder.contains(layer.key())) {
                throw new IllegalArgumentException("layer '" + layer.key()
                        + "' is not in the age order, so nothing can ever say whether it is older than anything else");
            }
        }
        // The lists are copied after validation, so later changes to the caller's lists cannot
        // reach the scheme.
        return new Scheme(List.copyOf(layers), List.copyOf(ageOrder));
    }

    /** Depth bands read against their own age order rather than the engine's. */
    public record Scheme(List<Layer> layers, List<String> ages) {
        public int age(String layer) { return ages.indexOf(layer); }

        /** The first band deep enough for this position, or the first age when none is. */
        public String layerAt(ServerLevel level, BlockPos pos) {
            int depth = depthAt(level, pos);
            String topsoil = ages.isEmpty() ? "" : ages.get(0);
            for (Layer layer : layers) {
                // Unlike Strata.layerAt, no marker block is consulted here. Only depth decides,
                // and zero-depth bands never match.
                if (layer.minDepth() > 0 && depth >= layer.minDepth()) return layer.key();
            }
            return topsoil;
        }
    }

    /** The engine's own bands and age order as a scheme. */
    public static Scheme shared() { return new Scheme(LAYERS, AGE); }

    /** The layer marked by the block below, else the band for this depth, else topsoil. */
    public static String layerAt(ServerLevel level, BlockPos pos) {
        // A marker block underneath wins over depth. Deepslate below a position at depth 2 still
        // reads as deeps.
        String band = bandAt(level, pos);
        if (band != null) return band;
        int depth = depthAt(level, pos);
        for (Layer layer : LAYERS) {
            if (layer.minDepth() > 0 && depth >= layer.minDepth()) {
                return layer.key();
            }
        }
        return "topsoil";
    }

    /**
     * The layer named by the block directly below this position: deepslate for the deeps, then
     * the founding, ruin and settlement marker blocks. Null when that block marks no layer.
     */
    public static String bandAt(ServerLevel level, BlockPos pos) {
        // Only the single block directly below is read. TERRACOTTA here is plain terracotta only,
        // while undisturbed accepts the whole terracotta tag. Clay counts as natural ground there
        // and as a founding marker here.
        BlockState under = level.getBlockState(pos.below());
        if (under.is(Blocks.DEEPSLATE)) return "deeps";
        if (under.is(Blocks.CLAY) || under.is(Blocks.TERRACOTTA)
                || under.is(Blocks.SMOOTH_BASALT) || under.is(Blocks.PURPUR_PILLAR)) return "founding";
        if (under.is(Blocks.PODZOL) || under.is(Blocks.SANDSTONE) || under.is(Blocks.MUD_BRICKS)
                || under.is(Blocks.BASALT) || under.is(Blocks.PURPUR_BLOCK)) return "ruin";
        if (under.is(Blocks.GRAVEL) || under.is(Blocks.RED_SAND) || under.is(Blocks.PACKED_MUD)
                || under.is(Blocks.BLACKSTONE) || under.is(Blocks.END_STONE_BRICKS)) return "settlement";
        return null;
    }

    /** The minimum depth of a layer in {@link #LAYERS}, or -1 if it has none. */
    public static int depthOf(String layer) {
        for (Layer entry : LAYERS) {
            // The first match wins. deeps and topsoil return 0, which never works as a depth
            // threshold.
            if (entry.key().equals(layer)) return entry.minDepth();
        }
        return -1;
    }
}
