package bribetro.natyheim.codex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.track.Track;
import bribetro.natyheim.track.Tracks;

/**
 * Reads and grants Codex pages.
 *
 * <p>A page is never set by hand. It is an advancement, so "do I hold this page?" is answered by
 * the advancement progress, and there is no second store to drift out of step with the book.
 *
 * <p>{@link #recordForPlayer} also counts a newly unlocked page toward the
 * {@link Track#SCHOLAR scholar} track.
 */
public final class CodexProgress {

    private CodexProgress() {
    }

    /**
     * The advancement that backs an entry.
     *
     * <p>Derived purely from the id, so an entry needs no separate mapping: a page whose
     * advancement does not exist simply never unlocks.
     */
    public static Identifier advancementOf(CodexEntry entry) {
        // The same path rule applies here: the page lore_runestone is backed by
        // codex/lore_runestone.
        return Natyheim.id("codex/" + entry.id().getPath());
    }

    // --- reading progress ---------------------------------------------------

    /** Whether the player holds this page. */
    public static boolean hasEntry(ServerPlayer player, CodexEntry entry) {
        AdvancementHolder holder = holder(player, entry);
        if (holder == null) {
            return false;
        }
        // getOrStartProgress creates an empty progress record if the player has none yet, and that
        // record reads as not done.
        return player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    /**
     * Grants the page, if it is not already held.
     *
     * <p>It only awards, so calling it repeatedly is safe: a page already held is left alone.
     *
     * @return {@code true} if the page was newly unlocked
     */
    public static boolean unlock(ServerPlayer player, CodexEntry entry) {
        AdvancementHolder holder = holder(player, entry);
        if (holder == null) {
            // A page with no advancement behind it can never unlock; say so rather than
            // leaving it silently unreachable.
            Natyheim.LOGGER.warn("No advancement backs Codex entry {}", entry.id());
            return false;
        }

        // This is checked first so that a repeat returns false instead of awarding again.
        // recordForPlayer relies on that false to skip the scholar raise.
        if (player.getAdvancements().getOrStartProgress(holder).isDone()) {
            return false;
        }

        // The backing advancement must define a criterion named "found". The result of award is
        // passed straight back as the unlock result.
        return player.getAdvancements().award(holder, "found");
    }

    /**
     * Unlocks the page for any player and, if it was new, raises the scholar track to the
     * number of pages now held.
     *
     * @return {@code 1} if the page was newly unlocked, {@code 0} otherwise
     */
    public static int recordForPlayer(Player player, CodexEntry codex) {
        if (player instanceof ServerPlayer server && unlock(server, codex)) {
            // The count is taken after the unlock, so the new page is already included in the
            // value passed to the track.
            Tracks.raise(server, Track.SCHOLAR, discoveredCount(server));
            return 1;
        }
        // Any player that is not a ServerPlayer always gets 0 and unlocks nothing.
        return 0;
    }

    /** How many pages the player holds. */
    public static int discoveredCount(ServerPlayer player) {
        int count = 0;
        // This does one advancement lookup per registered page, so the cost grows with the
        // catalogue.
        for (CodexEntry entry : CodexEntries.all()) {
            if (hasEntry(player, entry)) {
                count++;
            }
        }
        return count;
    }

    /** The ids of every held page, in registration order. */
    public static List<Identifier> discovered(ServerPlayer player) {
        List<Identifier> result = new ArrayList<>();
        for (CodexEntry entry : CodexEntries.all()) {
            if (hasEntry(player, entry)) {
                result.add(entry.id());
            }
        }
        return result;
    }

    /** Whether this player can carry a Codex at all: true for any server-side player. */
    public static boolean isCarryingCodex(Player player) {
        return player instanceof ServerPlayer;
    }

    /** Convenience for {@link #isCarryingCodex} plus {@link #hasEntry}. */
    public static boolean hasEntryAnywhere(Player player,
                                           CodexEntry entry) {
        return player instanceof ServerPlayer sp && hasEntry(sp, entry);
    }

    private static AdvancementHolder holder(ServerPlayer player, CodexEntry entry) {
        // This is null when the server has no advancement loaded under that id.
        return player.level().getServer().getAdvancements().get(advancementOf(entry));
    }
}
