/*
 * Checks the codex package's server-side rules on fresh players: pages are recorded once and score
 * the Scholar calling, and scripts are learned once. It also covers expertise tiers announced in
 * chat, inscription steps kept as bits of one Ledger objective, pledges that cost standing to
 * move, and relic sifting. Each test gets its own player from player(), so ledgers and messages
 * start empty. Game.said returns the messages since its last call and clears them. That is why
 * some tests call it only to discard output before the part being checked.
 */
package bribetro.natyheim.codex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.ledger.Ledger;
import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.item.RelicItem;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimItems;
import bribetro.natyheim.track.Track;
import bribetro.natyheim.track.Tracks;
import bribetro.natyheim.trade.Standing;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class CodexRulesTest {

    @Test
    void recordingAPageGrantsItOnceAndRaisesTheScholar() throws Exception {
        ServerPlayer player = player();
        // recordForPlayer returns how many pages were newly granted. A repeat of the same entry
        // gives 0.
        assertEquals(1, CodexProgress.recordForPlayer(player, CodexEntries.LORE_RUNESTONE));
        assertEquals(0, CodexProgress.recordForPlayer(player, CodexEntries.LORE_RUNESTONE));
        assertEquals(1, CodexProgress.recordForPlayer(player, CodexEntries.PROLOGUE_EGYPT));
        assertTrue(Game.done(player, "codex/lore_runestone"));
        assertTrue(Game.done(player, "codex/prologue_egypt"));
        // Each newly recorded page adds one Scholar point: two pages give 2, and that reaches the
        // scholar_0 advancement.
        assertEquals(2, Tracks.score(player, Track.SCHOLAR));
        assertTrue(Game.done(player, "calling/scholar_0"));

        // An entry with no advancement behind it grants nothing and scores nothing. It leaves a
        // warning naming the id in the log, which the next line reads from the file.
        assertEquals(0, CodexProgress.recordForPlayer(player, new CodexEntry(Natyheim.id("no_such_page"), null, 0)));
        assertTrue(Files.readString(Path.of("target/latest.log")).contains("No advancement backs Codex entry natyheim:no_such_page"));
        assertEquals(2, Tracks.score(player, Track.SCHOLAR));
    }

    @Test
    void aScriptIsLearnedOnceWithTheScriptQuest() {
        ServerPlayer player = player();
        assertFalse(Epigraphy.knows(player, Culture.EGYPT));
        // learn reports true only the first time. A second learn of the same script changes
        // nothing.
        assertTrue(Epigraphy.learn(player, Culture.EGYPT));
        assertFalse(Epigraphy.learn(player, Culture.EGYPT));
        assertTrue(Epigraphy.knows(player, Culture.EGYPT));
        assertFalse(Epigraphy.knows(player, Culture.NORSE));
        // A null culture counts as unknown rather than failing.
        assertFalse(Epigraphy.knows(player, null));
        assertEquals(1, Epigraphy.knownCount(player));
        assertTrue(Game.done(player, "script/egypt"));
        assertTrue(Game.done(player, "quest/script"));
    }

    @Test
    void expertiseAnnouncesEachRungWhenItIsCrossed() {
        ServerPlayer player = player();
        // For each rung, the loop records until one short of the threshold and checks that the
        // tier is unchanged and nothing was said. One more record then crosses the rung. The first
        // rung's message says "grow"; the others say "are".
        int[] rungs = {Expertise.FAMILIAR, Expertise.PRACTISED, Expertise.EXPERT};
        String[] said = {"familiar with", "practised in", "an expert in"};
        int read = 0;
        for (int rung = 0; rung < 3; rung++) {
            while (read < rungs[rung] - 1) {
                Expertise.record(player, Culture.NORSE);
                read++;
            }
            assertEquals(rung, Expertise.tier(player, Culture.NORSE));
            assertEquals(List.of(), Game.said(player));
            Expertise.record(player, Culture.NORSE);
            read++;
            assertEquals(rung + 1, Expertise.tier(player, Culture.NORSE));
            assertEquals(List.of("[chat] You " + (rung == 0 ? "grow " : "are ") + said[rung] + " Norse work."), Game.said(player));
        }
        // Records past the expert rung say nothing, and a null culture is ignored. read ends equal
        // to EXPERT, so the count of 51 shows EXPERT is 50 plus this last record.
        Expertise.record(player, Culture.NORSE);
        Expertise.record(player, null);
        assertEquals(List.of(), Game.said(player));
        assertEquals(51, Expertise.of(player, Culture.NORSE));
        assertEquals(0, Expertise.tier(player, Culture.EGYPT));
    }

    @Test
    void inscriptionsSetTheirBitsAndEveryWordComesWithTheLast() {
        ServerPlayer player = player();
        // Steps run 1 to 4. A repeated step, step 0, step 5 and a null culture all return false
        // and leave the ledger unchanged.
        assertTrue(Inscriptions.read(player, Culture.NORSE, 1));
        assertFalse(Inscriptions.read(player, Culture.NORSE, 1));
        assertFalse(Inscriptions.read(player, Culture.NORSE, 0));
        assertFalse(Inscriptions.read(player, Culture.NORSE, 5));
        assertFalse(Inscriptions.read(player, null, 1));
        assertEquals(1, Ledger.of(player, Inscriptions.OBJECTIVE));
        assertTrue(Inscriptions.read(player, Culture.SAMURAI, 3));
        // The values fit four bits per culture: Norse step 1 is bit 0, and Samurai step 3 is bit
        // 10.
        assertEquals(1 | 1 << 10, Ledger.of(player, Inscriptions.OBJECTIVE));
        for (int step = 2; step <= 4; step++) Inscriptions.read(player, Culture.NORSE, step);
        assertTrue(Inscriptions.complete(player, Culture.NORSE));
        assertFalse(Inscriptions.complete(player, Culture.SAMURAI));

        for (Culture culture : Culture.ALL) {
            // Every step of every culture is read except Vael step 4, so the secret must not be
            // granted yet.
            for (int step = 1; step <= 4; step++) if (culture != Culture.VAEL || step < 4) Inscriptions.read(player, culture, step);
        }
        Inscriptions.checkSecret(player);
        assertFalse(Game.done(player, "codex/every_word"));
        Inscriptions.read(player, Culture.VAEL, 4);
        // With all steps read, bits 0 to 27 are set, one for each step of every culture.
        assertEquals((1 << 28) - 1, Ledger.of(player, Inscriptions.OBJECTIVE));
        // Messages from the reads are discarded, so only the secret's announcement is compared.
        Game.said(player);
        Inscriptions.checkSecret(player);
        assertTrue(Game.done(player, "codex/every_word"));
        assertEquals(List.of("[chat] You have read every inscription."), Game.said(player));
        // A repeat check after the grant is silent.
        Inscriptions.checkSecret(player);
        assertEquals(List.of(), Game.said(player));
    }

    @Test
    void aPledgeIsTakenOnceAndMovedAtAStandingCost() {
        ServerPlayer player = player();
        assertNull(Patronage.of(player));
        // The first pledge is free, so standing stays 0. Pledging again to the same people is
        // refused with a message and costs nothing.
        assertTrue(Patronage.pledge(player, Culture.NORSE));
        assertEquals(List.of("[chat] You pledge yourself to the Norse people."), Game.said(player));
        assertEquals(0, Standing.of(player));
        assertFalse(Patronage.pledge(player, Culture.NORSE));
        assertEquals(List.of("[chat] You are already pledged to the Norse people."), Game.said(player));
        assertEquals(0, Standing.of(player));

        // Moving to another people drops standing from 0 to -8. The chat first reports the new
        // standing, then the move, then the new pledge.
        assertTrue(Patronage.pledge(player, Culture.EGYPT));
        assertEquals(-8, Standing.of(player));
        assertEquals(List.of("[chat] Your standing: unknown.", "[chat] You leave the Norse people and pledge to the Egyptian people.",
                "[chat] You pledge yourself to the Egyptian people."), Game.said(player));
        assertSame(Culture.EGYPT, Patronage.of(player));
        assertTrue(Patronage.pledgedTo(player, Culture.EGYPT));
        assertFalse(Patronage.pledgedTo(player, Culture.NORSE));
    }

    @Test
    void siftRepointsAKnownRelicAndReplacesItOnceItsCultureIsRead() {
        ServerPlayer player = player();
        ItemStack relic = new ItemStack(NatyheimItems.relic(Culture.VAEL).get());
        relic.set(NatyheimComponents.loreEntry(), CodexEntries.LORE_PALE_SPIRE.id());
        // A relic whose page is not yet recorded comes back as the same stack. So does any item
        // that is not a relic.
        assertSame(relic, Relics.sift(player, relic));
        ItemStack bone = new ItemStack(Items.BONE);
        assertSame(bone, Relics.sift(player, bone));

        CodexProgress.recordForPlayer(player, CodexEntries.LORE_PALE_SPIRE);
        // Once its page is recorded, sifting returns a new relic stack pointing to another Vael
        // page, and the original stack keeps its own entry.
        ItemStack clue = Relics.sift(player, relic);
        assertTrue(clue.is(relic.getItem()));
        CodexEntry next = RelicItem.entryOf(clue);
        assertSame(Culture.VAEL, next.culture());
        assertNotEquals(CodexEntries.LORE_PALE_SPIRE, next);
        assertSame(CodexEntries.LORE_PALE_SPIRE, RelicItem.entryOf(relic));

        for (CodexEntry page : CodexEntries.forCulture(Culture.VAEL)) CodexProgress.recordForPlayer(player, page);
        // With every Vael page recorded, the relic turns into a single consolation item from the
        // listed four, marked with Vael as its origin.
        ItemStack consolation = Relics.sift(player, relic);
        assertTrue(List.of(NatyheimItems.AMBER.get(), NatyheimItems.RAW_SILVER.get(), Items.ECHO_SHARD, Items.EMERALD)
                .contains(consolation.getItem()));
        assertEquals(1, consolation.getCount());
        assertSame(Culture.VAEL, consolation.get(NatyheimComponents.origin()));
    }

    private static ServerPlayer player() {
        ServerLevel level = Game.overworld();
        return Game.player(level, Game.area(level));
    }
}
