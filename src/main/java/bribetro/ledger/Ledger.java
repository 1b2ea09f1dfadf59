package bribetro.ledger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreAccess;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/**
 * Integer values kept about a player or the world, stored on the level's scoreboard.
 *
 * <p>Objectives are created on first touch with a dummy criterion, so callers need no
 * scoreboard setup of their own. Nothing is ever displayed unless asked.
 */
public final class Ledger {
    /** The scoreboard display slots this class can manage. */
    public enum Slot {
        LIST,
        SIDEBAR,
        BELOW_NAME
    }

    /**
     * Holds only static helpers; all values live on the level's scoreboard.
     */
    private Ledger() {}

    /** The player's value in the objective; 0 for anything never set. */
    public static int of(ServerPlayer player, String objective) {
        // Reading goes through getOrCreatePlayerScore, so even a read creates the objective and a
        // score row for the player.
        Scoreboard scoreboard = player.level().getScoreboard();
        return scoreboard.getOrCreatePlayerScore(player, objective(scoreboard, objective)).get();
    }

    /** Sets the player's value, creating the objective and score if need be. */
    public static void set(ServerPlayer player, String objective, int value) {
        Scoreboard scoreboard = player.level().getScoreboard();
        ScoreAccess score = scoreboard.getOrCreatePlayerScore(player, objective(scoreboard, objective));
        score.set(value);
    }

    /** Adds to the value and returns the result. Integer wrap, as vanilla scores wrap. */
    public static int add(ServerPlayer player, String objective, int delta) {
        // Plain int addition: a value of 2147483647 plus 1 stores -2147483648.
        int value = of(player, objective) + delta;
        set(player, objective, value);
        return value;
    }

    /**
     * Adds and clamps the result to {@code floor..ceiling}, computed in {@code long} so
     * the sum cannot wrap. Returns the stored value.
     */
    public static int adjust(ServerPlayer player, String objective, int delta, int floor, int ceiling) {
        // The sum is taken in long before clamping: 2147483647 + 10 with ceiling 100 stores 100,
        // not a wrapped negative. Math.clamp throws when floor exceeds ceiling.
        int value = Math.clamp((long) of(player, objective) + delta, floor, ceiling);
        set(player, objective, value);
        return value;
    }

    /**
     * ORs {@code bit} into the player's value. True only when the bit was not already
     * set — the guard a "first time" grant needs, so a reward can never be paid twice.
     */
    public static boolean flag(ServerPlayer player, String objective, int bit) {
        int value = of(player, objective);
        // With a multi-bit mask, any bit already set returns false and adds none; a mask of 0
        // always passes and stores the value unchanged.
        if ((value & bit) != 0) {
            return false;
        }
        set(player, objective, value | bit);
        return true;
    }

    /** True if every bit of {@code bit} is set in the player's value. */
    public static boolean flagged(ServerPlayer player, String objective, int bit) {
        // Needs all bits of the mask, where flag backs off on any one; for a value of 0b010 and
        // mask 0b110 both return false.
        return (of(player, objective) & bit) == bit;
    }

    /** How many bits of the value are set. */
    public static int flagCount(ServerPlayer player, String objective) {
        // Counts the sign bit too: a value of -1 reports 32.
        return Integer.bitCount(of(player, objective));
    }

    /**
     * Clears {@code bit}; true only when it was set. The remove-side twin of {@link #flag}
     * — both report what actually changed, so neither the grant nor the strip fires twice.
     */
    public static boolean unflag(ServerPlayer player, String objective, int bit) {
        int value = of(player, objective);
        // Any one bit of the mask being set is enough to clear the whole mask.
        if ((value & bit) == 0) {
            return false;
        }
        set(player, objective, value & ~bit);
        return true;
    }

    /**
     * Turns a flag to {@code on}; true only when it actually changed. Both directions
     * report the change, so neither the grant nor the strip can fire twice.
     */
    public static boolean flag(ServerPlayer player, String objective, int bit, boolean on) {
        return on ? flag(player, objective, bit) : unflag(player, objective, bit);
    }

    /**
     * Assigns (a non-null name) or clears (null) the objective standing in a display
     * slot. A named objective that does not exist yet is created.
     */
    public static void display(ServerLevel level, Slot slot, String objective) {
        Scoreboard scoreboard = level.getScoreboard();
        Slots.put(level, slot, objective == null ? null : objective(scoreboard, objective));
    }

    /** The objective's name held in a display slot, or null if it is blank. */
    public static String displayed(ServerLevel level, Slot slot) {
        Objective shown = Slots.shown(level, slot);
        return shown == null ? null : shown.getName();
    }

    /** True if an objective with this name already exists in the level's scoreboard. */
    public static boolean exists(ServerLevel level, String objective) {
        return level.getScoreboard().getObjective(objective) != null;
    }

    /** Adds one and returns the result. */
    public static int bump(ServerPlayer player, String objective) {
        return add(player, objective, 1);
    }

    /**
     * Raises the stored value to {@code value} if that is higher, returning whatever now
     * stands — a personal best that only ever improves. Otherwise the old value is left
     * and returned.
     */
    public static int raise(ServerPlayer player, String objective, int value) {
        int best = of(player, objective);
        // A never-set score reads 0, so raising a fresh score to a negative value returns 0 and
        // stores nothing.
        if (value <= best) {
            return best;
        }
        set(player, objective, value);
        return value;
    }

    /**
     * A value keyed to the world rather than a player: the row name itself is the score
     * holder.
     */
    public static int world(ServerLevel level, String objective, String row) {
        Scoreboard scoreboard = level.getScoreboard();
        // Like the player reads, this creates the objective and the row if absent.
        return scoreboard.getOrCreatePlayerScore(ScoreHolder.forNameOnly(row), objective(scoreboard, objective)).get();
    }

    /**
     * Sets the world score only if the row currently reads zero, and returns the value that
     * now stands — "record if none exists".
     */
    public static int claimWorld(ServerLevel level, String objective, String row, int value) {
        Scoreboard scoreboard = level.getScoreboard();
        ScoreAccess score = scoreboard.getOrCreatePlayerScore(
                ScoreHolder.forNameOnly(row), objective(scoreboard, objective));
        // Zero doubles as "unclaimed": a row claimed with 0 can later be claimed again, while any
        // negative value counts as claimed.
        if (score.get() != 0) {
            return score.get();
        }
        score.set(value);
        return value;
    }

    /**
     * Every holder's value on the objective, sorted ascending by value; the sort is stable,
     * so equal values keep the order the scoreboard listed them in. A missing objective
     * comes back empty and is not created.
     */
    public static List<Map.Entry<String, Integer>> rows(ServerLevel level, String objective) {
        Scoreboard scoreboard = level.getScoreboard();
        Objective board = scoreboard.getObjective(objective);
        if (board == null) {
            return List.of();
        }
        List<Map.Entry<String, Integer>> found = new ArrayList<>();
        scoreboard.listPlayerScores(board)
                .forEach(entry -> found.add(Map.entry(entry.owner(), entry.value())));
        // ArrayList.sort is stable, which is what keeps equal values in scoreboard order for best
        // and rank.
        found.sort(Map.Entry.comparingByValue());
        return found;
    }

    /**
     * Removes one holder's row on the objective — the row vanishes rather than reading zero.
     * A missing objective is left alone and never created.
     */
    public static void clear(ServerLevel level, String objective, String row) {
        Scoreboard scoreboard = level.getScoreboard();
        Objective board = scoreboard.getObjective(objective);
        if (board != null) {
            scoreboard.resetSinglePlayerScore(ScoreHolder.forNameOnly(row), board);
        }
    }

    /** Every holder's value on the objective, summed. */
    public static int total(ServerLevel level, String objective) {
        int sum = 0;
        for (Map.Entry<String, Integer> row : rows(level, objective)) {
            // Plain int sum; it wraps past 2147483647 just as add does.
            sum += row.getValue();
        }
        return sum;
    }

    /** The highest-valued row, the last entry in the {@link #rows} ordering. Null when it is empty. */
    public static Map.Entry<String, Integer> best(ServerLevel level, String objective) {
        List<Map.Entry<String, Integer>> found = rows(level, objective);
        // Among equal top values, the one listed last by the scoreboard wins.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The holder's place on the objective, 1 at the top, or 0 when they have no row. Read from
     * the {@link #rows} ordering, counting from its highest end. */
    public static int rank(ServerLevel level, String objective, String row) {
        List<Map.Entry<String, Integer>> found = rows(level, objective);
        // Scans from the high end; tied holders get distinct places by list order. Values 5, 9, 9:
        // the last 9 is rank 1, the first 9 rank 2.
        for (int i = found.size() - 1; i >= 0; i--) {
            if (found.get(i).getKey().equals(row)) {
                return found.size() - i;
            }
        }
        return 0;
    }

    /**
     * Removes the objective and everything on it, where {@link #clear} removes a single
     * holder's row.
     */
    public static void wipe(ServerLevel level, String objective) {
        Scoreboard scoreboard = level.getScoreboard();
        Objective board = scoreboard.getObjective(objective);
        if (board != null) {
            scoreboard.removeObjective(board);
        }
    }

    private static Objective objective(Scoreboard scoreboard, String name) {
        Objective existing = scoreboard.getObjective(name);
        if (existing != null) {
            return existing;
        }
        // A dummy criterion means the game never changes these scores by itself; only this class
        // and commands do. The display name is the objective name.
        return scoreboard.addObjective(
                name,
                ObjectiveCriteria.DUMMY,
                Component.literal(name),
                ObjectiveCriteria.RenderType.INTEGER,
                false,
                null);
    }
}
