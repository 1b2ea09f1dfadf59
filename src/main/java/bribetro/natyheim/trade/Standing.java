package bribetro.natyheim.trade;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreAccess;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/**
 * A player's standing: a single scoreboard score per player, clamped to a fixed range and grouped into tiers. A change
 * that moves the player into another tier is announced to them.
 */
public final class Standing {
    /** The scoreboard objective that holds each player's score. */
    public static final String OBJECTIVE = "natyheim.standing";

    /**
     * adjust() keeps scores within -20..20; of() returns whatever the scoreboard holds, unclamped.
     */
    private static final int FLOOR = -20;
    private static final int CEILING = 20;
    /** Score thresholds for each standing tier, low to high. */
    private static final int[] TIERS = {-12, -4, 6, 14};

    private Standing() {
    }

    /** This player's standing score (0 by default). */
    public static int of(ServerPlayer player) {
        Scoreboard board = player.level().getScoreboard();
        return board.getOrCreatePlayerScore(player, objective(board)).get();
    }

    /** The standing tier, 0..3. */
    public static int tier(ServerPlayer player) {
        // The tier is the count of thresholds reached, less one. Score 7 reaches -12, -4 and 6, so
        // 3 - 1 gives tier 2, and score 0 gives tier 1.
        int score = of(player);
        int tier = 0;
        for (int threshold : TIERS) {
            if (score >= threshold) {
                tier++;
            }
        }
        // max keeps a score below every threshold at tier 0 rather than -1.
        return Math.max(0, tier - 1);
    }

    /**
     * Add (or remove) standing, clamped to its range. When the change crosses a tier, the player is told the new tier.
     */
    public static void adjust(ServerPlayer player, int delta) {
        // A zero change returns before the score is looked up, so it neither creates an entry nor
        // sends a message.
        if (delta == 0) {
            return;
        }
        Scoreboard board = player.level().getScoreboard();
        Objective objective = objective(board);
        ScoreAccess score = board.getOrCreatePlayerScore(player, objective);
        int before = score.get();
        // The long sum cannot overflow: at 20 with delta Integer.MAX_VALUE an int sum would wrap
        // negative and clamp to -20 instead of 20.
        int after = Math.clamp(before + (long) delta, FLOOR, CEILING);
        // A score already at a bound and pushed further, e.g. 20 with +3, leaves nothing to store
        // or announce.
        if (after == before) {
            return;
        }
        // The old tier must be read before set() overwrites the score.
        int wasTier = tierOf(before);
        score.set(after);
        int isTier = tierOf(after);
        if (wasTier != isTier) {
            // The key is natyheim.standing.0 to .3, and tiers 2 and 3 show green.
            player.sendSystemMessage(Component.translatable("natyheim.standing." + isTier)
                    .withStyle(isTier >= 2 ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        }
    }

    private static int tierOf(int score) {
        int tier = 0;
        for (int threshold : TIERS) {
            if (score >= threshold) {
                tier++;
            }
        }
        return Math.max(0, tier - 1);
    }

    private static Objective objective(Scoreboard board) {
        Objective existing = board.getObjective(OBJECTIVE);
        if (existing != null) {
            return existing;
        }
        // The objective is created on first use with the dummy criterion, so only explicit sets
        // change it.
        return board.addObjective(OBJECTIVE, ObjectiveCriteria.DUMMY,
                Component.translatable("natyheim.standing.title"), ObjectiveCriteria.RenderType.INTEGER, false, null);
    }
}
