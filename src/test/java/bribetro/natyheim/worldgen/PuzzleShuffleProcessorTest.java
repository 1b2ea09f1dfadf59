/*
 * Checks the puzzle_shuffle structure processor. It places a test template holding three rows of
 * puzzle blocks (rune stones, chimes and tiles) plus a cipher shelf. Placed without the processor,
 * the template keeps every row in the canonical 1..4 order. Placed six times with it, at stacked
 * origins, each placement must give a permutation of 1..4 that is the same in all three rows and
 * must leave the shelf's symbol at 2. At least one of the six must differ from 1..4. The processor
 * is built the way a processor list names it: its registered type decodes an empty JSON object.
 */
package bribetro.natyheim.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.block.CipherShelfBlock;
import bribetro.natyheim.block.EchoChimeBlock;
import bribetro.natyheim.block.EchoTileBlock;
import bribetro.natyheim.block.RuneStoneBlock;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import org.junit.jupiter.api.Test;

class PuzzleShuffleProcessorTest {
    private static final ServerLevel LEVEL = Game.overworld();

    /** The rune, tone and order values of the template's three rows of puzzle blocks (x 0..3 at z 0, 1, 2), placed at origin. */
    private static List<List<Integer>> rows(BlockPos origin) {
        // List.of fixes the outer list, but the three ArrayLists inside stay mutable, so each row
        // can be filled through get(index).
        List<List<Integer>> rows = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        for (int x = 0; x < 4; x++) {
            // Each row reads its own property. getValue throws if the block at that spot lacks it,
            // so a misplaced row fails here rather than at an assertion.
            rows.get(0).add(LEVEL.getBlockState(origin.offset(x, 0, 0)).getValue(RuneStoneBlock.RUNE));
            rows.get(1).add(LEVEL.getBlockState(origin.offset(x, 0, 1)).getValue(EchoChimeBlock.TONE));
            rows.get(2).add(LEVEL.getBlockState(origin.offset(x, 0, 2)).getValue(EchoTileBlock.ORDER));
        }
        return rows;
    }

    @Test
    void aTemplatePlacedWithThePuzzleShuffleRemapsEachPiecesOrderAlike() {
        BlockPos at = Game.area(LEVEL);
        // A template of rune stones, chimes and tiles in the canonical order 1..4, and a cipher shelf (symbol 2).
        StructureTemplate template = LEVEL.getStructureManager().get(Identifier.fromNamespaceAndPath("puzzletest", "shuffle")).orElseThrow();
        // As a processor list names it: its type from the registry, decoded.
        StructureProcessor shuffle = BuiltInRegistries.STRUCTURE_PROCESSOR.getValue(Natyheim.id("puzzle_shuffle")).decode(new JsonObject());
        List<Integer> canonical = List.of(1, 2, 3, 4);

        // The baseline placement, with no processor; flag 2 is passed as the block update flags.
        template.placeInWorld(LEVEL, at, at, new StructurePlaceSettings(), LEVEL.getRandom(), 2);
        assertEquals(List.of(canonical, canonical, canonical), rows(at));

        boolean shuffled = false;
        // Each placement goes 3 blocks higher (y + 3k), above the rows at y 0 and the shelf at y 1
        // of the one before, so no placement overwrites another before rows reads it back.
        for (int k = 1; k <= 6; k++) {
            BlockPos origin = at.offset(0, 3 * k, 0);
            template.placeInWorld(LEVEL, origin, origin, new StructurePlaceSettings().addProcessor(shuffle), LEVEL.getRandom(), 2);
            List<List<Integer>> rows = rows(origin);
            // Four values that include all of 1..4 make the row a permutation. The rows are
            // printed if the check fails.
            assertTrue(rows.get(0).containsAll(canonical), rows.toString());
            // Chimes and tiles must follow the very same permutation as the runes, not one of
            // their own.
            assertEquals(rows.get(0), rows.get(1));
            assertEquals(rows.get(0), rows.get(2));
            assertEquals(2, LEVEL.getBlockState(origin.above()).getValue(CipherShelfBlock.SYMBOL));
            // Any single placement may come out as 1..4, so the test only requires that at least
            // one of the six did not.
            shuffled |= !rows.get(0).equals(canonical);
        }
        assertTrue(shuffled);
    }
}
