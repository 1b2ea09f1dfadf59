package bribetro.natyheim.evidence;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import bribetro.ledger.Ledger;
import bribetro.natyheim.core.Culture;

/**
 * Records the in-world day on which each culture's finding was first
 * established, kept world-wide in the ledger.
 */
public final class Findings {
    private Findings() {}

    /** The ledger objective day-stamps are kept under. */
    public static final String OBJECTIVE = "natyheim.proved";

    /**
     * The day a finding was first proved, recording it if this is the first
     * time. Counts the first in-world day as day 1.
     */
    public static int establish(ServerLevel level, Culture culture) {
        // 24000 ticks make a day, so game times 0 to 23999 give day 1 and 24000 gives day 2. Day 0
        // stays free to mean unproved.
        int day = (int) (level.getGameTime() / 24000L) + 1;
        return Ledger.claimWorld(level, OBJECTIVE, culture.getSerializedName(), day);
    }

    /** The day recorded for a finding, or 0 if it hasn't been proved yet. */
    public static int dayOf(ServerLevel level, Culture culture) {
        return Ledger.world(level, OBJECTIVE, culture.getSerializedName());
    }

    /**
     * A dated line for a page's footer, or null while the finding is unproved.
     */
    public static Component dateline(ServerPlayer player, Culture culture) {
        // Only a server level holds the ledger; anywhere else there is no dateline.
        if (!(player.level() instanceof ServerLevel level)) return null;
        int day = dayOf(level, culture);
        // 0 is the unproved value, which establish never writes because days start at 1.
        return day == UNPROVED ? null
                : Component.translatable("natyheim.findings.dated", day);
    }

    /** The day-stamp objective, created on first use. */
    private static Objective objective(Scoreboard scoreboard) {
        // Reuses the objective if it exists, so repeated calls never add a second one.
        Objective existing = scoreboard.getObjective(OBJECTIVE);
        if (existing != null) return existing;
        // A dummy criterion is never changed by the game itself, only by explicit writes.
        return scoreboard.addObjective(OBJECTIVE, ObjectiveCriteria.DUMMY,
                Component.translatable("natyheim.findings.title"),
                ObjectiveCriteria.RenderType.INTEGER, false, null);
    }

    private static final int UNPROVED = 0;
}
