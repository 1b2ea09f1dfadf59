/*
 * Checks the evidence rules: which pinned items solve a case, when three pieces make a chronology
 * and how it is judged, how a filed chronology is refuted, how a finding keeps its first day, and
 * which display-case theme a review earns. Helpers turn a case's need keys into stacks and build
 * examined amber pieces carrying an origin and a provenance layer. Tests take fresh players from
 * Game.area in the shared overworld and read outcomes from return values, Standing, the codex and
 * chat.
 */
package bribetro.natyheim.evidence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.ledger.Ledger;
import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.dig.Provenance;
import bribetro.natyheim.registry.NatyheimBlocks;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimItems;
import bribetro.natyheim.trade.Standing;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class EvidenceRulesTest {
    private static final ServerLevel LEVEL = Game.overworld();

    /**
     * Keys without a namespace resolve to vanilla items.
     */
    private static ItemStack of(String id) { return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(id))); }

    private static ItemStack relic(Culture culture) { return new ItemStack(NatyheimItems.relic(culture).get()); }

    /** A stack that is the named piece of evidence. */
    private static ItemStack evidence(String key) {
        // Keys not listed are read as relic keys: the first six characters are cut off to get the
        // culture name, so relic_norse gives norse, and any_relic is first rewritten to
        // relic_egypt and so gives egypt.
        return switch (key) {
            case "sherd" -> of("angler_pottery_sherd");
            case "gold" -> of("gold_ingot");
            case "silver" -> of("natyheim:silver_ingot");
            case "amber" -> of("natyheim:amber");
            case "underfloor" -> of("natyheim:underfloor_shard");
            case "plume" -> of("natyheim:spirit_plume");
            case "echo" -> of("echo_shard");
            case "tablet" -> of("natyheim:bilingual_tablet");
            case "chorus" -> of("chorus_fruit");
            case "bone", "gunpowder", "blaze_rod" -> of(key);
            default -> relic(Culture.byName(key.replace("any_relic", "relic_egypt").substring(6)));
        };
    }

    /** An examined piece of the culture from the layer, one flag turned if given. */
    private static ItemStack piece(Culture culture, String layer, DataComponentType<Boolean> flag) {
        // The piece is an amber stack, not a relic, carrying the culture as origin, the given
        // layer at depth 10 dug methodically, and the examined mark.
        ItemStack piece = new ItemStack(NatyheimItems.AMBER.get());
        piece.set(NatyheimComponents.origin(), culture);
        piece.set(NatyheimComponents.provenance(), new Provenance("", layer, 10, true));
        piece.set(NatyheimComponents.examined(), true);
        // The flag is set true, except examined, which is set false: passing forged gives a forged
        // piece, passing examined gives an unexamined one.
        if (flag != null) piece.set(flag, flag != NatyheimComponents.examined());
        return piece;
    }

    private static ItemStack piece(Culture culture, String layer) { return piece(culture, layer, null); }

    private static List<ItemStack> norse(String... layers) { return Arrays.stream(layers).map(layer -> piece(Culture.NORSE, layer)).toList(); }

    @Test
    void eachCaseIsSolvedByItsEvidenceInAnyOrderAndTheFirstListedWins() {
        for (Cases.Case candidate : Cases.all()) {
            // Each need becomes its evidence stack and the list is reversed before solving, so a
            // match must not depend on the order the needs are listed in.
            List<ItemStack> pins = new ArrayList<>(candidate.needs().stream().map(need -> evidence(need.key())).toList());
            Collections.reverse(pins);
            assertEquals(candidate.key(), Cases.solve(pins).key());
        }
        // A Norse relic and a sherd with an empty slot solve nothing.
        assertNull(Cases.solve(List.of(relic(Culture.NORSE), evidence("sherd"), ItemStack.EMPTY)));
        // Extra pins do not block a match: with a Napoleonic relic and a bone added, norse is
        // still the result.
        assertEquals("norse", Cases.solve(List.of(relic(Culture.NORSE), relic(Culture.NAPOLEON), evidence("sherd"), evidence("bone"))).key());
    }

    @Test
    void onlyThreeExaminedDatedPiecesOfOnePeopleMakeASequenceAndARepeatedLayerIsLevel() {
        ItemStack undated = relic(Culture.NORSE);
        undated.set(NatyheimComponents.examined(), true);
        // Each odd third piece spoils an otherwise good Norse pair: another people, an unexamined
        // piece, a layer named moon, a relic with no provenance, or an empty stack.
        for (ItemStack odd : List.of(piece(Culture.EGYPT, "ruin"), piece(Culture.NORSE, "ruin", NatyheimComponents.examined()),
                piece(Culture.NORSE, "moon"), undated, ItemStack.EMPTY)) {
            assertNull(Chronology.subjectOf(List.of(piece(Culture.NORSE, "founding"), piece(Culture.NORSE, "settlement"), odd)));
        }
        // Two pieces are not enough.
        assertNull(Chronology.subjectOf(norse("founding", "ruin")));
        ItemStack relic = relic(Culture.VAEL);
        relic.set(NatyheimComponents.provenance(), new Provenance("", "deeps", 40, false));
        relic.set(NatyheimComponents.examined(), true);
        // One stack listed three times counts as three pieces, and a provenance not dug
        // methodically still qualifies.
        assertEquals(Culture.VAEL, Chronology.subjectOf(List.of(relic, relic, relic)));
        // Settlement appears twice, so the judgment is LEVEL.
        assertEquals(Chronology.Verdict.LEVEL, Chronology.judge(norse("settlement", "ruin", "settlement")));
    }

    @Test
    void aFiledSpanIsRefutedByAPieceOutsideItAndADisputeSettlesOnlyWhenOpen() {
        ServerPlayer player = Game.player(LEVEL, Game.area(LEVEL));
        // With no dispute open, settle fails and Standing stays at 0.
        assertFalse(Disputes.settle(player, Culture.EGYPT));
        assertEquals(0, Standing.of(player));
        List<ItemStack> span = List.of(piece(Culture.EGYPT, "ruin"), piece(Culture.EGYPT, "settlement"));
        ItemStack older = piece(Culture.EGYPT, "founding");
        Refutation.record(player, Culture.EGYPT, span);
        // A recorded span alone is not enough: the challenge fails until the player holds the
        // Egyptian chronology entry.
        assertFalse(Refutation.challenge(player, older));
        CodexProgress.unlock(player, CodexEntries.CHRONOLOGY_EGYPT);
        assertTrue(Refutation.challenge(player, older));
        // A successful refutation takes the entry out of the codex.
        assertFalse(CodexProgress.hasEntry(player, CodexEntries.CHRONOLOGY_EGYPT));
        CodexProgress.unlock(player, CodexEntries.CHRONOLOGY_EGYPT);
        // Unlocking the entry again without a new record leaves nothing to refute, so each record
        // is used up by one refutation.
        assertFalse(Refutation.challenge(player, older));
        Refutation.record(player, Culture.EGYPT, span);
        assertTrue(Refutation.challenge(player, piece(Culture.EGYPT, "topsoil")));
        // A founding-layer find counts as older than the ruin and settlement span, and a topsoil
        // find as later.
        assertEquals(List.of("[chat] Your Egyptian chronology is refuted!", "[chat] A find from the Founding layer is older than your timeline.",
                "[chat] Your Egyptian chronology is refuted!", "[chat] A find from the Topsoil is later than your timeline."), Game.said(player));
    }

    @Test
    void aFindingKeepsTheDayItWasFirstEstablishedForItsDateline() {
        ServerPlayer player = Game.player(LEVEL, Game.area(LEVEL));
        // Clearing the samurai entry makes the dateline start empty, so the first establish sets
        // the day.
        Ledger.clear(LEVEL, Findings.OBJECTIVE, "samurai");
        assertNull(Findings.dateline(player, Culture.SAMURAI));
        // Days count from 1 with integer division: game time 30000 gives 30000 / 24000 + 1 = 2.
        int day = (int) (LEVEL.getGameTime() / 24_000L) + 1;
        assertEquals(day, Findings.establish(LEVEL, Culture.SAMURAI));
        LEVEL.gameTime += 24_000L;
        // A day later establish still returns the first day; game time is then put back.
        assertEquals(day, Findings.establish(LEVEL, Culture.SAMURAI));
        LEVEL.gameTime -= 24_000L;
        assertEquals("Proven on day " + day, Findings.dateline(player, Culture.SAMURAI).getString());
    }

    /** A fresh player's review of the pieces shown in cases around a fresh spot; a second review earns nothing. */
    private static ServerPlayer review(Exhibits.Theme theme, List<ItemStack> shown) {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at);
        for (int i = 0; i < shown.size(); i++) {
            // Cases stand in a row 4 blocks south of the spot, starting 5 blocks west: three
            // pieces go to x offsets -5, -4 and -3.
            LEVEL.setBlockAndUpdate(at.offset(i - 5, 0, 4), NatyheimBlocks.DISPLAY_CASE.get().defaultBlockState());
            Game.use(player, shown.get(i), at.offset(i - 5, 0, 4));
        }
        assertEquals(theme, Exhibits.review(LEVEL, player, at));
        assertNull(Exhibits.review(LEVEL, player, at));
        return player;
    }

    @Test
    void theGenuineExaminedPiecesInTheCasesAroundEarnTheirThemeOnce() {
        // Shows are picked by theme ordinal, so their order must follow Exhibits.Theme; the last
        // mixes three Norse pieces with a forged, a replica and an unexamined one.
        List<List<ItemStack>> shows = List.of(Culture.ALL.stream().map(c -> piece(c, "ruin")).toList(),
                List.of(piece(Culture.NORSE, "ruin"), piece(Culture.EGYPT, "ruin"), piece(Culture.SAMURAI, "ruin")),
                List.of(piece(Culture.NORSE, "ruin"), piece(Culture.EGYPT, "ruin"), piece(Culture.NORSE, "ruin")),
                norse("topsoil", "ruin", "founding"),
                List.of(piece(Culture.NORSE, "ruin"), piece(Culture.NORSE, "ruin"), piece(Culture.NORSE, "ruin"),
                        piece(Culture.EGYPT, "ruin", NatyheimComponents.forged()), piece(Culture.SAMURAI, "ruin", NatyheimComponents.replica()),
                        piece(Culture.VAEL, "ruin", NatyheimComponents.examined())));
        for (Exhibits.Theme theme : Exhibits.Theme.values()) {
            ServerPlayer player = review(theme, shows.get(theme.ordinal()));
            for (String path : List.of(Exhibits.advancementOf(theme).getPath(), "quest/exhibit")) {
                assertTrue(player.getAdvancements().getOrStartProgress(Game.SERVER.getAdvancements().get(Natyheim.id(path))).isDone(), path);
            }
            boolean whole = theme == Exhibits.Theme.COLLECTION;
            assertEquals(whole, CodexProgress.hasEntry(player, CodexEntries.COLLECTION));
            // Only COLLECTION also files its codex entry, and it raises Standing to 12 where every
            // other theme gives 4.
            assertEquals(whole ? 12 : 4, Standing.of(player));
        }
        // Two ruin pieces and a founding one earn no theme on either review.
        review(null, norse("ruin", "ruin", "founding"));
    }
}
