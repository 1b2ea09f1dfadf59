/*
 * Checks Ledger's per-player values (set, add, clamped adjust, raise, bump and bit flags), its
 * per-world rows with ranking and totals, display slots, and the overflow and zero-mask edge
 * cases, each on a fresh server.
 */
package bribetro.ledger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class LedgerTest {
    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = server.overworld();
    private final ServerPlayer player = new ServerPlayer(server, level, "Ada");

    @Test
    void playerValuesAreReadSetAddedAdjustedAndFlagged() {
        // A value never set reads as 0.
        assertEquals(0, Ledger.of(player, "digs"));
        Ledger.set(player, "digs", 4);
        assertEquals(7, Ledger.add(player, "digs", 3));
        // 7 + 50 is 57, clamped to the top bound 10.
        assertEquals(10, Ledger.adjust(player, "digs", 50, 0, 10));
        assertEquals(10, Ledger.of(player, "digs"));
        // Setting bit 0b100 on an unset value returns true; the optional true argument on the next
        // flag still sets 0b001, leaving two bits set.
        assertTrue(Ledger.flag(player, "bits", 0b100));
        assertTrue(Ledger.flagged(player, "bits", 0b100));
        assertTrue(Ledger.flag(player, "bits", 0b001, true));
        assertEquals(2, Ledger.flagCount(player, "bits"));
        assertTrue(Ledger.unflag(player, "bits", 0b100));
        // Clearing a bit already clear returns false, and only 0b001 remains.
        assertFalse(Ledger.unflag(player, "bits", 0b100));
        assertEquals(0b001, Ledger.of(player, "bits"));
        assertEquals(12, Ledger.raise(player, "digs", 12));
        // raise keeps the larger value, so 5 leaves 12; bump then adds one.
        assertEquals(12, Ledger.raise(player, "digs", 5));
        assertEquals(13, Ledger.bump(player, "digs"));
    }

    @Test
    void worldValuesAreListedRankedAndReset() {
        assertEquals(9, Ledger.claimWorld(level, "proved", "norse", 9));
        // claimWorld keeps the higher claim, so 4 does not replace 9.
        assertEquals(9, Ledger.claimWorld(level, "proved", "norse", 4));
        Ledger.claimWorld(level, "proved", "egypt", 5);
        Ledger.claimWorld(level, "proved", "vael", 9);
        // rows come back ordered by name.
        assertEquals(List.of(Map.entry("egypt", 5), Map.entry("norse", 9), Map.entry("vael", 9)), Ledger.rows(level, "proved"));
        // norse and vael tie at 9, and best returns vael while norse ranks 2; the total is 5 + 9 +
        // 9 = 23.
        assertEquals(Map.entry("vael", 9), Ledger.best(level, "proved"));
        assertEquals(2, Ledger.rank(level, "proved", "norse"));
        assertEquals(23, Ledger.total(level, "proved"));
        Ledger.clear(level, "proved", "egypt");
        // A cleared row has rank 0, and clearing one row leaves the others in place.
        assertEquals(0, Ledger.rank(level, "proved", "egypt"));
        assertEquals(9, Ledger.world(level, "proved", "norse"));
        Ledger.wipe(level, "proved");
        assertFalse(Ledger.exists(level, "proved"));
        // Reading an unknown objective gives an empty list and does not create it.
        assertEquals(List.of(), Ledger.rows(level, "nothing"));
        assertFalse(Ledger.exists(level, "nothing"));
    }

    @Test
    void anObjectiveIsShownInADisplaySlotAndCleared() {
        // Showing a name in a slot creates that objective, and other slots stay empty; null clears
        // the slot.
        Ledger.display(level, Ledger.Slot.SIDEBAR, "digs");
        assertEquals("digs", Ledger.displayed(level, Ledger.Slot.SIDEBAR));
        assertTrue(Ledger.exists(level, "digs"));
        assertNull(Ledger.displayed(level, Ledger.Slot.LIST));
        Ledger.display(level, Ledger.Slot.SIDEBAR, null);
        assertNull(Ledger.displayed(level, Ledger.Slot.SIDEBAR));
    }

    @Test
    void addWrapsLikeVanillaScoresWhileAdjustClampsInLong() {
        Ledger.set(player, "v", Integer.MAX_VALUE);
        // add wraps in int arithmetic, so MAX_VALUE + 1 becomes MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, Ledger.add(player, "v", 1));
        Ledger.set(player, "v", Integer.MAX_VALUE);
        // adjust sums in long, so MAX_VALUE + 10 does not wrap and clamps to 100; then 100 - 1000
        // = -900 clamps to the floor -5.
        assertEquals(100, Ledger.adjust(player, "v", 10, -5, 100));
        assertEquals(-5, Ledger.adjust(player, "v", -1000, -5, 100));
    }

    @Test
    void flagRefusesABitAlreadySetAndPassesAMaskOfZero() {
        assertTrue(Ledger.flag(player, "f", 0b010));
        assertFalse(Ledger.flag(player, "f", 0b010));
        // A mask touching any bit already set is refused as a whole, so 0b100 is not set either.
        assertFalse(Ledger.flag(player, "f", 0b110));
        assertEquals(0b010, Ledger.of(player, "f"));
        // A zero mask sets nothing, so it is never refused and the value stays 0b010.
        assertTrue(Ledger.flag(player, "f", 0));
        assertTrue(Ledger.flag(player, "f", 0));
        assertEquals(0b010, Ledger.of(player, "f"));
    }
}
