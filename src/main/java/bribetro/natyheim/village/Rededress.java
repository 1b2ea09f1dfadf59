package bribetro.natyheim.village;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

import bribetro.natyheim.core.Culture;
import bribetro.natyheim.registry.NatyheimBlocks;
import bribetro.natyheim.registry.RegistryEntry;

/**
 * Re-dresses a neighbourhood around a point in a culture's décor: vanilla cobble/stone-brick blocks, stairs, slabs and
 * walls become the culture's own stone pieces, and an oak/spruce log or a torch/lantern becomes its pillar or lamp.
 *
 * <p>It stays within a fixed radius and height, swaps only the materials listed in {@link #eligible}, and stops after a
 * fixed number of conversions. Destructive by intent, but bounded.
 */
public final class Rededress {
    /**
     * The scan covers 41 × 17 × 41 = 28,577 positions: ±20 horizontally and ±8 vertically around
     * the centre.
     */
    private static final int RADIUS = 20;
    private static final int DEPTH = 8;
    private static final int BUDGET = 48;

    private Rededress() {
    }

    /**
     * Re-dress up to {@link #BUDGET} blocks of masonry near {@code centre} in {@code culture}'s décor.
     *
     * @return how many blocks were converted.
     */
    public static int dress(ServerLevel level, BlockPos centre, Culture culture) {
        // Pieces are looked up by suffix on the base id. Any of them may be null, but without a
        // base block nothing is converted.
        Block stone = decor(culture, "");
        Block stairs = decor(culture, "_stairs");
        Block slab = decor(culture, "_slab");
        Block wall = decor(culture, "_wall");
        Block lamp = lamp(culture);
        if (stone == null) {
            return 0;
        }
        List<BlockPos> candidates = new ArrayList<>();
        // betweenClosed hands out one mutable position, so each kept candidate is copied with
        // immutable().
        for (BlockPos q : BlockPos.betweenClosed(centre.offset(-RADIUS, -DEPTH, -RADIUS), centre.offset(RADIUS, DEPTH, RADIUS))) {
            if (eligible(level, q)) {
                candidates.add(q.immutable());
            }
        }
        // Shuffling before the budget cut spreads the 48 conversions over the whole area instead
        // of the scan's starting corner. The seed comes from the level's random.
        Collections.shuffle(candidates, new Random(level.getRandom().nextLong()));
        int done = 0;
        // Only successful conversions count toward the budget, so a skipped candidate costs
        // nothing.
        for (BlockPos q : candidates) {
            if (done >= BUDGET) {
                break;
            }
            BlockState old = level.getBlockState(q);
            BlockState dressed = converted(old, stone, stairs, slab, wall, lamp);
            if (dressed == null) {
                continue;
            }
            // UPDATE_ALL notifies neighbours and sends the change to clients.
            level.setBlock(q, dressed, Block.UPDATE_ALL);
            done++;
            // A burst fires every sixth conversion, which gives at most 8 bursts for a budget of
            // 48.
            if (done % 6 == 0) {
                level.sendParticles(ParticleTypes.END_ROD, q.getX() + 0.5, q.getY() + 1.0, q.getZ() + 0.5,
                        3, 0.3, 0.3, 0.3, 0.01);
            }
        }
        return done;
    }

    private static boolean eligible(ServerLevel level, BlockPos q) {
        BlockState s = level.getBlockState(q);
        // Blocks with a block entity are never replaced, so no contents are lost.
        if (s.isAir() || s.hasBlockEntity()) {
            return false;
        }
        return s.is(Blocks.COBBLESTONE) || s.is(Blocks.STONE_BRICKS) || s.is(Blocks.MOSSY_COBBLESTONE)
                || s.is(Blocks.ANDESITE) || s.is(Blocks.COBBLESTONE_STAIRS) || s.is(Blocks.STONE_BRICK_STAIRS)
                || s.is(Blocks.COBBLESTONE_SLAB) || s.is(Blocks.STONE_BRICK_SLAB) || s.is(Blocks.COBBLESTONE_WALL)
                || s.is(Blocks.STONE_BRICK_WALL) || s.is(Blocks.TORCH) || s.is(Blocks.LANTERN)
                || s.is(Blocks.OAK_LOG) || s.is(Blocks.SPRUCE_LOG);
    }

    private static BlockState converted(BlockState old, Block stone, Block stairs, Block slab, Block wall, Block lamp) {
        // Facing, half and shape are carried over so stairs keep their orientation and corner
        // shape.
        if (old.getBlock() instanceof StairBlock && stairs != null) {
            BlockState s = stairs.defaultBlockState();
            s = copy(s, old, BlockStateProperties.HORIZONTAL_FACING);
            s = copy(s, old, BlockStateProperties.HALF);
            s = copy(s, old, BlockStateProperties.STAIRS_SHAPE);
            return s;
        }
        if (old.getBlock() instanceof SlabBlock && slab != null) {
            // Copying the slab type keeps a top, bottom or double slab as it was.
            return copy(slab.defaultBlockState(), old, BlockStateProperties.SLAB_TYPE);
        }
        if (old.getBlock() instanceof WallBlock && wall != null) {
            // Every property is carried over, so the side connections, the post and waterlogging
            // stay as they were.
            BlockState w = wall.defaultBlockState();
            for (Property<?> p : old.getProperties()) {
                w = copy(w, old, p);
            }
            return w;
        }
        if (old.is(Blocks.TORCH) || old.is(Blocks.LANTERN)) {
            // null leaves the torch or lantern in place without using budget.
            return lamp == null ? null : lamp.defaultBlockState();
        }
        if (old.is(Blocks.OAK_LOG) || old.is(Blocks.SPRUCE_LOG)) {
            // The pillar belongs to the culture whose base block is stone. The log's axis is
            // copied so the pillar lies the same way.
            Block pillar = masonryPillar(stone);
            return pillar == null ? null : copy(pillar.defaultBlockState(), old, BlockStateProperties.AXIS);
        }
        // This line is reached by full blocks, and by any stair, slab or wall whose culture piece
        // is missing, which then becomes the full base block.
        return stone.defaultBlockState();
    }

    /**
     * The property is copied only when both states have it; otherwise dst is returned unchanged.
     */
    private static <T extends Comparable<T>> BlockState copy(BlockState dst, BlockState src, Property<T> p) {
        if (dst.hasProperty(p) && src.hasProperty(p)) {
            return dst.setValue(p, src.getValue(p));
        }
        return dst;
    }

    /**
     * This returns null when no culture's base block is stone, and the log is then skipped.
     */
    private static Block masonryPillar(Block stone) {
        for (Culture c : Culture.ALL) {
            if (decor(c, "") == stone) {
                return pillar(c);
            }
        }
        return null;
    }

    /* Décor is registered per culture in a fixed order, six entries each: the base block first, the pillar fifth and the
       lamp sixth. Resolve a culture's piece by its index in that order. */
    private static Block decor(Culture culture, String suffix) {
        String id = pieceId(culture, 0);
        return id == null ? null : block(id + suffix);
    }

    private static Block pillar(Culture culture) {
        String id = pieceId(culture, 4);
        return id == null ? null : block(id);
    }

    private static Block lamp(Culture culture) {
        String id = pieceId(culture, 5);
        return id == null ? null : block(id);
    }

    private static String pieceId(Culture culture, int piece) {
        int index = Culture.ALL.indexOf(culture);
        // A culture not in Culture.ALL has no pieces.
        if (index < 0) {
            return null;
        }
        List<String> ids = new ArrayList<>(NatyheimBlocks.DECOR.keySet());
        // The index is culture position × 6 + piece, so the third culture's lamp is 2 × 6 + 5 =
        // 17. This relies on DECOR's keys iterating in registration order.
        int at = index * 6 + piece;
        // A position past the registered entries gives null, which callers treat as a missing
        // piece.
        return at < ids.size() ? ids.get(at) : null;
    }

    private static Block block(String id) {
        RegistryEntry<Block, ? extends Block> entry = NatyheimBlocks.DECOR.get(id);
        return entry == null ? null : entry.get();
    }
}
