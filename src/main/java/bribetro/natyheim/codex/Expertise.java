package bribetro.natyheim.codex;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import bribetro.ledger.Ledger;
import bribetro.natyheim.core.Culture;

/**
 * What a player <em>knows</em> of a culture.
 *
 * <p>This is a count kept in the Ledger, not an advancement, because an advancement criterion is
 * awarded only once and expertise grows with every read.
 *
 * <p>One objective per culture. Distinct from {@link Inscriptions}, which tracks individual
 * glyphs rather than how much of a culture has been read.
 */
public final class Expertise {

    /** The read counts at which a player reaches each rung. */
    public static final int FAMILIAR = 10;
    public static final int PRACTISED = 25;
    public static final int EXPERT = 50;

    private Expertise() {
    }

    /** The scoreboard objective holding a reader's count for a culture. */
    public static String objectiveOf(Culture culture) {
        // Each culture gets its own objective, named natyheim.read. followed by its serialized
        // name.
        return "natyheim.read." + culture.getSerializedName();
    }

    /** Stones of this culture the player has read. */
    public static int of(ServerPlayer player, Culture culture) {
        // A null culture counts as 0 reads, so its tier is 0.
        return culture == null ? 0 : Ledger.of(player, objectiveOf(culture));
    }

    /** The rung the player sits on: {@code 0} unread, {@code 3} an expert. */
    public static int tier(ServerPlayer player, Culture culture) {
        // Thresholds are checked highest first: 24 reads is rung 1, 25 is rung 2, and 50 or more
        // is rung 3. tierOf below repeats these thresholds, and the two must stay in step.
        int read = of(player, culture);
        if (read >= EXPERT) {
            return 3;
        }
        if (read >= PRACTISED) {
            return 2;
        }
        if (read >= FAMILIAR) {
            return 1;
        }
        return 0;
    }

    /**
     * Records one more stone of this culture read.
     *
     * <p>Announces a rung only when one is actually crossed.
     */
    public static void record(ServerPlayer player, Culture culture) {
        if (culture == null) {
            return;
        }
        // The count is read before adding so the rung crossed can be compared. The value returned
        // by add is taken as the new count.
        int before = Ledger.of(player, objectiveOf(culture));
        int after = Ledger.add(player, objectiveOf(culture), 1);

        int rung = tierOf(after);
        // Only a rise is announced. Going from 9 to 10 sends natyheim.expertise.1, going from 10
        // to 11 stays silent, and nothing is sent while the count is still below FAMILIAR.
        if (rung == 0 || rung == tierOf(before)) {
            return;
        }

        player.sendSystemMessage(Component.translatable("natyheim.expertise." + rung,
                        Component.translatable(culture.translationKey()))
                .withStyle(style -> style.withColor(culture.accentColor())));
    }

    // --- internals ----------------------------------------------------------

    private static int tierOf(int read) {
        if (read >= EXPERT) {
            return 3;
        }
        if (read >= PRACTISED) {
            return 2;
        }
        return read >= FAMILIAR ? 1 : 0;
    }

    private static Objective objective(Scoreboard scoreboard, Culture culture) {
        String name = objectiveOf(culture);
        Objective existing = scoreboard.getObjective(name);
        return existing != null
                ? existing
                : scoreboard.addObjective(name, ObjectiveCriteria.DUMMY,
                Component.translatable("natyheim.expertise.title", Component.translatable(culture.translationKey())),
                ObjectiveCriteria.RenderType.INTEGER, false, null);
    }
}
