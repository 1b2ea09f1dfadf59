/*
 * Exercises Knowledge on a fresh server and player against entries in the ledgertest namespace:
 * learning, tallying, listing and forgetting, and the refusal of an id that no entry defines.
 */
package bribetro.ledger;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class KnowledgeTest {
    private final MinecraftServer server = new MinecraftServer();
    private final ServerPlayer player = new ServerPlayer(server, server.overworld(), "Ada");

    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("ledgertest", path); }

    @Test
    void entriesAreLearnedTalliedAndForgotten() {
        assertFalse(Knowledge.has(player, id("relic/a")));
        assertTrue(Knowledge.learn(player, id("relic/a")));
        // A second learn of a known entry returns false, so the return value reports a change, not
        // success.
        assertFalse(Knowledge.learn(player, id("relic/a")));
        assertTrue(Knowledge.learn(player, id("relic/b")));
        assertTrue(Knowledge.has(player, id("relic/a")));
        // tally gives {known, defined}: a and b learned out of three relic/ entries gives {2, 3},
        // and missing lists the one left, relic/c.
        assertArrayEquals(new int[] {2, 3}, Knowledge.tally(player, "ledgertest", "relic/"));
        assertEquals(List.of(id("relic/c")), Knowledge.missing(player, "ledgertest", "relic/"));
        assertTrue(Knowledge.forget(player, id("relic/a")));
        assertFalse(Knowledge.forget(player, id("relic/a")));
        // After a is forgotten only b is known, so an empty prefix across the whole namespace
        // forgets one; the tally then reads 0 known of 4 defined.
        assertEquals(1, Knowledge.forgetAll(player, "ledgertest", ""));
        assertArrayEquals(new int[] {0, 4}, Knowledge.tally(player, "ledgertest", ""));
    }

    @Test
    void anUndefinedEntryIsNeverKnownOrLearned() {
        assertFalse(Knowledge.defined(server, id("nosuch")));
        assertFalse(Knowledge.learn(player, id("nosuch")));
        assertFalse(Knowledge.has(player, id("nosuch")));
        // No defined entry matches the prefix, so all is true with nothing to check.
        assertTrue(Knowledge.all(player, "ledgertest", "nosuch"));
    }
}
