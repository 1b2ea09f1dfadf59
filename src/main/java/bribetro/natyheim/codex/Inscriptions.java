package bribetro.natyheim.codex;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import bribetro.ledger.Ledger;
import bribetro.natyheim.core.Culture;

/**
 * Which glyphs the player has read.
 *
 * <p>Kept as bit flags in one Ledger objective, four per culture. Separate from {@link Epigraphy},
 * which records knowing a whole script, and from the Codex's {@link CodexEntries#EVERY_WORD}
 * page, which is granted once every glyph has been read.
 */
public final class Inscriptions {

    /** The Ledger objective. */
    public static final String OBJECTIVE = "natyheim.inscriptions";

    /** Glyphs per culture (steps 1-4). Kept here so the arithmetic has one home. */
    public static final int PER_CULTURE = 4;

    private Inscriptions() {
    }

    /**
     * Records one glyph as read. The Ledger only sets the flag, so asking twice is a no-op.
     *
     * @return {@code true} only on the first reading, so the caller knows whether to celebrate
     */
    public static boolean read(ServerPlayer player, Culture culture, int step) {
        // A null culture or an out-of-range step gives -1 and is refused before the Ledger is
        // touched.
        int bit = bitOf(culture, step);
        if (bit < 0) {
            return false;
        }
        return Ledger.flag(player, OBJECTIVE, bit);
    }

    /** Whether every glyph of {@code culture}'s script has been read. */
    public static boolean complete(ServerPlayer player, Culture culture) {
        int mask = 0;
        for (int step = 1; step <= PER_CULTURE; step++) {
            // The culture's four flags are built into one mask, so completion needs all four at
            // once.
            mask |= bitOf(culture, step);
        }
        return (held(player) & mask) == mask;
    }

    /** Glyphs read, across all cultures. */
    public static int count(ServerPlayer player) {
        return Ledger.flagCount(player, OBJECTIVE);
    }

    /** Grants the {@link CodexEntries#EVERY_WORD} page once every glyph of every culture is read. */
    public static void checkSecret(ServerPlayer player) {
        // This compares a count, not the flag pattern. The page needs Culture.ALL.size() times 4
        // flags, which is 28 with seven cultures. Any other flag set in this objective would count
        // toward that total too.
        if (count(player) < Culture.ALL.size() * PER_CULTURE) {
            return;
        }
        // Only announce when the page was newly recorded.
        if (CodexProgress.recordForPlayer(player, CodexEntries.EVERY_WORD) > 0) {
            player.sendSystemMessage(Component.translatable("natyheim.inscriptions.all")
                    .withStyle(ChatFormatting.GOLD));
        }
    }

    // --- internals ----------------------------------------------------------

    private static int held(ServerPlayer player) {
        return Ledger.of(player, OBJECTIVE);
    }

    /**
     * The flag for one glyph: four bits per culture, indexed by the culture's position in
     * {@link Culture#ALL}. Returns {@code -1} for a missing culture or an out-of-range step.
     */
    private static int bitOf(Culture culture, int step) {
        if (culture == null || step < 1 || step > PER_CULTURE) {
            return -1;
        }
        // Culture index 2, step 3 gives 1 << (2*4 + 2) = 1024. The highest shift is ALL.size()*4 -
        // 1, and it has to stay at 30 or below. 1 << 31 is negative and would read as the -1
        // refusal, and Java masks larger shifts to five bits, so they wrap onto earlier flags.
        // Flags are tied to positions in Culture.ALL, so reordering that list remaps every stored
        // glyph.
        return 1 << (Culture.ALL.indexOf(culture) * PER_CULTURE + (step - 1));
    }

    @SuppressWarnings("unused")
    private static Objective objective(Scoreboard scoreboard) {
        Objective existing = scoreboard.getObjective(OBJECTIVE);
        return existing != null
                ? existing
                : scoreboard.addObjective(OBJECTIVE, ObjectiveCriteria.DUMMY,
                Component.translatable("natyheim.inscriptions.title"),
                ObjectiveCriteria.RenderType.INTEGER, false, null);
    }
}
