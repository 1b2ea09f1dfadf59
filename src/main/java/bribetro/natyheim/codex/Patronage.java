package bribetro.natyheim.codex;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import bribetro.ledger.Ledger;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.trade.Standing;

/**
 * Allegiance.
 *
 * <p>The player's pledge to one culture, kept as a single Ledger value. The culture is stored by
 * its position in {@link Culture#ALL}, one-based, so an unset value reads as no pledge.
 */
public final class Patronage {

    /** Unset reads 0, and a culture is stored one-based, so zero can never be a real culture. */
    public static final String OBJECTIVE = "natyheim.pledge";

    /** Standing lost when moving an existing pledge to another culture. */
    private static final int SWITCH_COST = 8;

    private Patronage() {
    }

    /** Whose they are, or {@code null} for the unaligned. */
    public static Culture of(ServerPlayer player) {
        int value = Ledger.of(player, OBJECTIVE);
        // A stored 3 reads as Culture.ALL.get(2). Zero, a negative value, or a value past the end
        // of the list reads as unaligned instead of throwing. Because the value is a position,
        // reordering Culture.ALL changes every stored pledge.
        return value <= 0 || value > Culture.ALL.size() ? null : Culture.ALL.get(value - 1);
    }

    /** Whether the player holds this allegiance. */
    public static boolean pledgedTo(ServerPlayer player, Culture culture) {
        return culture != null && of(player) == culture;
    }

    /**
     * Takes an allegiance.
     *
     * <p>Pledging to the one already held changes nothing; the player is told so.
     *
     * <p>Switching from an existing pledge costs {@value #SWITCH_COST} standing.
     *
     * @return {@code false} if this was already the pledge
     */
    public static boolean pledge(ServerPlayer player, Culture culture) {
        Culture held = of(player);
        // This is compared before anything is written, so a repeat pledge costs no standing.
        if (held == culture) {
            player.sendSystemMessage(Component.translatable(
                            "natyheim.pledge.already", Component.translatable(culture.translationKey()))
                    .withStyle(ChatFormatting.GRAY));
            return false;
        }

        // The pledge is written before the standing charge and the messages. Adding 1 keeps zero
        // free to mean no pledge.
        Ledger.set(player, OBJECTIVE, Culture.ALL.indexOf(culture) + 1);

        // Only a move away from an existing pledge costs standing, so a first pledge is free.
        if (held != null) {
            Standing.adjust(player, -SWITCH_COST);
            player.sendSystemMessage(Component.translatable("natyheim.pledge.moved",
                            Component.translatable(held.translationKey()),
                            Component.translatable(culture.translationKey()))
                    .withStyle(ChatFormatting.GRAY));
        }

        player.sendSystemMessage(Component.translatable(
                        "natyheim.pledge.taken", Component.translatable(culture.translationKey()))
                .withStyle(style -> style.withColor(culture.accentColor())));
        return true;
    }

    private static Objective objective(Scoreboard scoreboard) {
        Objective existing = scoreboard.getObjective(OBJECTIVE);
        return existing != null
                ? existing
                : scoreboard.addObjective(OBJECTIVE, ObjectiveCriteria.DUMMY,
                Component.translatable("natyheim.pledge.title"),
                ObjectiveCriteria.RenderType.INTEGER, false, null);
    }
}
