/*
 * Shows a small block model above the block of one place the viewer has already visited, and moves
 * to the next place on each cycle call. cycle builds the viewer's list of completed "natyheim"
 * "milestone/visited_" advancements, steps past the currently shown id, then build clears the
 * previous model and places a new one. The model's shape is picked from words in the place name
 * and its material from a culture name found there. The placed list is shared by build and clear
 * and is saved with the block, so a later clear still knows which blocks to take down.
 */
package bribetro.natyheim.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import bribetro.natyheim.core.Culture;
import bribetro.natyheim.registry.NatyheimBlockEntities;
import bribetro.natyheim.registry.NatyheimBlocks;
import bribetro.natyheim.registry.RegistryEntry;

/**
 * The Diorama: builds a small model above itself of a place the viewer has visited, and
 * cycles through those places one by one.
 *
 * <p>Built from the milestone advancements the player has completed, so it needs no
 * bookkeeping of its own. Each model is a simplified shape picked from the structure's
 * name, not a faithful copy.
 */
public class DioramaBlockEntity extends BlockEntity {

    /**
     * One id for every viewer, in "visited/<name>" form; null until the first successful cycle.
     */
    private Identifier shown;
    /**
     * Positions this entity actually filled during the last build; clear removes only these, and
     * only if they still hold a model material.
     */
    private final List<BlockPos> placed = new ArrayList<>();

    public DioramaBlockEntity(BlockPos pos, BlockState state) {
        super(NatyheimBlockEntities.DIORAMA.get(), pos, state);
    }

    /** Cycle to the next discovery for this viewer. Returns false if they have seen nothing yet. */
    public boolean cycle(ServerLevel level, ServerPlayer viewer) {
        List<Identifier> visited = visited(viewer);
        if (visited.isEmpty()) {
            return false;
        }
        // The next index wraps around: with three places and shown at index 2, (2 + 1) % 3 = 0. If
        // shown is missing from this viewer's list, indexOf gives -1, so (-1 + 1) % size starts
        // them at the first place.
        int next = shown == null ? 0 : (visited.indexOf(shown) + 1) % visited.size();
        shown = visited.get(next);
        build(level);
        // The overlay key is "natyheim.structure." followed by the bare name, with the "visited/"
        // prefix removed.
        viewer.sendOverlayMessage(Component.translatable(
                "natyheim.structure." + shown.getPath().replace("visited/", "")).withStyle(ChatFormatting.GOLD));
        return true;
    }

    private static List<Identifier> visited(ServerPlayer viewer) {
        List<Identifier> found = new ArrayList<>();
        ServerAdvancementManager advancements = viewer.level().getServer().getAdvancements();
        for (AdvancementHolder holder : advancements.getAllAdvancements()) {
            Identifier id = holder.id();
            if (!id.getNamespace().equals("natyheim")
                    || !id.getPath().startsWith("milestone/visited_")) {
                continue;
            }
            // Only finished advancements count; the list follows the order of getAllAdvancements.
            if (viewer.getAdvancements().getOrStartProgress(holder).isDone()) {
                // Rewrites "milestone/visited_x" as "visited/x" in the same namespace, which is
                // the form shown holds and build strips again.
                found.add(Identifier.fromNamespaceAndPath(id.getNamespace(),
                        "visited/" + id.getPath().substring("milestone/visited_".length())));
            }
        }
        return found;
    }

    private void build(ServerLevel level) {
        // The old model goes first, so switching places never leaves blocks of two models behind.
        clear(level);
        if (shown == null) {
            return;
        }
        String name = shown.getPath().replace("visited/", "");
        Shape shape = shapeOf(name);
        Block material = materialOf(name);
        for (BlockPos offset : cells(shape)) {
            BlockPos at = worldPosition.above().offset(offset);
            if (!level.getBlockState(at).isAir()) {
                continue; // never build into the world
            }
            level.setBlockAndUpdate(at, material.defaultBlockState());
            // Only cells that were air and got filled are recorded, so clear never touches blocks
            // the model skipped.
            placed.add(at);
        }
        setChanged();
    }

    public void clear(ServerLevel level) {
        for (BlockPos at : placed) {
            // A recorded block that no longer holds stone bricks or a decor block is left alone.
            if (isModelBlock(level.getBlockState(at))) {
                level.removeBlock(at, false);
            }
        }
        // The list empties even for positions that were skipped, so a cleared model is forgotten
        // completely.
        placed.clear();
        setChanged();
    }

    private static boolean isModelBlock(BlockState state) {
        if (state.is(Blocks.STONE_BRICKS)) {
            return true;
        }
        for (RegistryEntry<Block, ? extends Block> entry : NatyheimBlocks.DECOR.values()) {
            if (state.is(entry.get())) {
                return true;
            }
        }
        return false;
    }

    // --- shape + material from structure name ---------------------------------------------

    private enum Shape { MOUND, PYRAMID, TOWER, HALL, STONES }

    /**
     * The first matching word wins in this order: a name containing both "pyramid" and "tower"
     * gets PYRAMID. Names with none of these words become a HALL.
     */
    private static Shape shapeOf(String name) {
        if (name.contains("pyramid") || name.contains("ziggurat")) return Shape.PYRAMID;
        if (name.contains("mound") || name.contains("crater") || name.contains("dig_site")) return Shape.MOUND;
        if (name.contains("spire") || name.contains("tower") || name.contains("obelisk")
                || name.contains("sondage") || name.contains("gate")) return Shape.TOWER;
        if (name.contains("runestone") || name.contains("megalith") || name.contains("shrine")
                || name.contains("geometry") || name.contains("graveyard")) return Shape.STONES;
        return Shape.HALL;
    }

    private static Block materialOf(String name) {
        // The first culture whose serialized name appears in the name decides. If its decor id is
        // missing, later cultures are still tried, and stone bricks are the fallback.
        for (Culture culture : Culture.ALL) {
            if (name.contains(culture.getSerializedName())) {
                var entry = NatyheimBlocks.DECOR.get(masonryOf(culture));
                if (entry != null) return entry.get();
            }
        }
        return Blocks.STONE_BRICKS;
    }

    /** The decor id at six times the culture's index, in registration order; empty if out of range. */
    private static String masonryOf(Culture culture) {
        List<String> ids = new ArrayList<>(NatyheimBlocks.DECOR.keySet());
        // A culture at index 2 asks for the twelfth id, counting from zero; with ten decor ids
        // that is out of range and yields the empty string.
        int at = Culture.ALL.indexOf(culture) * 6;
        return at >= 0 && at < ids.size() ? ids.get(at) : "";
    }

    // --- model shapes (coordinates relative to the block above the diorama) ------------------

    private static List<BlockPos> cells(Shape shape) {
        List<BlockPos> out = new ArrayList<>();
        switch (shape) {
            // Hollow square rings of radius 3, 2 and 1 on layers 0 to 2, with one capstone at
            // layer 3: 24 + 16 + 8 + 1 = 49 cells.
            case PYRAMID -> {
                for (int y = 0; y < 4; y++) {
                    int r = 3 - y;
                    for (int x = -r; x <= r; x++) {
                        for (int z = -r; z <= r; z++) {
                            if (Math.abs(x) == r || Math.abs(z) == r || y == 3) {
                                out.add(new BlockPos(x, y, z));
                            }
                        }
                    }
                }
            }
            case MOUND -> {
                for (int x = -2; x <= 2; x++) {
                    for (int z = -2; z <= 2; z++) {
                        // A 5x5 layer with the four corners cut, where |x|+|z| = 4, gives 21
                        // cells; then a 3x3 layer and one top block, 31 cells in all.
                        if (Math.abs(x) + Math.abs(z) <= 3) {
                            out.add(new BlockPos(x, 0, z));
                        }
                    }
                }
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        out.add(new BlockPos(x, 1, z));
                    }
                }
                out.add(new BlockPos(0, 2, 0));
            }
            // A 3x3 base, a centre column four high, and side arms at heights 1 and 2: 9 + 4 + 4 =
            // 17 cells.
            case TOWER -> {
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        out.add(new BlockPos(x, 0, z));
                    }
                }
                for (int y = 1; y <= 4; y++) {
                    out.add(new BlockPos(0, y, 0));
                    if (y <= 2) {
                        out.add(new BlockPos(1, y, 0));
                        out.add(new BlockPos(-1, y, 0));
                    }
                }
            }
            case HALL -> {
                for (int x = -3; x <= 3; x++) {
                    for (int z = -2; z <= 2; z++) {
                        // Only the 20 rim cells of the 7x5 floor plan become walls, two high; the
                        // roof covers just the middle three rows at height 2 with a ridge at
                        // height 3.
                        boolean edge = Math.abs(x) == 3 || Math.abs(z) == 2;
                        if (edge) {
                            out.add(new BlockPos(x, 0, z));
                            out.add(new BlockPos(x, 1, z));
                        }
                    }
                }
                for (int x = -3; x <= 3; x++) {
                    out.add(new BlockPos(x, 2, 0));
                    out.add(new BlockPos(x, 2, -1));
                    out.add(new BlockPos(x, 2, 1));
                    out.add(new BlockPos(x, 3, 0));
                }
            }
            case STONES -> {
                for (int i = 0; i < 6; i++) {
                    double angle = 2 * Math.PI * i / 6.0;
                    // With radius 2.6 the six stones land at (3,0), (1,2), (-1,2), (-3,0), (-1,-2)
                    // and (1,-2). Stones with even i are three high and the rest two.
                    int x = (int) Math.round(Math.cos(angle) * 2.6);
                    int z = (int) Math.round(Math.sin(angle) * 2.6);
                    out.add(new BlockPos(x, 0, z));
                    out.add(new BlockPos(x, 1, z));
                    if (i % 2 == 0) {
                        out.add(new BlockPos(x, 2, z));
                    }
                }
            }
        }
        return out;
    }

    // --- save -----------------------------------------------------------------------------

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        shown = input.read("Shown", Identifier.CODEC).orElse(null);
        // Clearing before adding stops a reload into the same entity from doubling the list;
        // absent keys leave shown null and placed empty.
        placed.clear();
        input.read("Placed", BlockPos.CODEC.listOf()).ifPresent(placed::addAll);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Keys are only written when there is something to store, which loadAdditional reads back
        // as null and an empty list.
        if (shown != null) {
            output.store("Shown", Identifier.CODEC, shown);
        }
        if (!placed.isEmpty()) {
            output.store("Placed", BlockPos.CODEC.listOf(), List.copyOf(placed));
        }
    }
}
