package bribetro.natyheim.evidence;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import bribetro.ledger.Knowledge;
import bribetro.ledger.Ledger;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.dig.Provenance;
import bribetro.natyheim.registry.NatyheimComponents;

/**
 * Refutation: the span of ages a culture's filed chronology covers is
 * recorded, and a later piece of that culture falling outside the span
 * refutes the filing, forgetting its chronology page.
 */
public final class Refutation {
    private Refutation() {}

    /** 0 = unclaimed; otherwise (oldestAge + 1) * RADIX + (newestAge + 1). */
    private static final int RADIX = 8;
    /** Shifts ages up by one so 0 stays free for "unclaimed". */
    private static final int OFFSET = 1;

    private static String objective(Culture culture) {
        return "natyheim.span." + culture.getSerializedName();
    }

    /**
     * Records the oldest and newest ages among the pinned pieces. Nothing is
     * recorded if any piece lacks a provenance or has a negative age.
     */
    public static void record(ServerPlayer player, Culture culture, List<ItemStack> pins) {
        // oldest tracks the largest age and youngest the smallest; the extreme starting values let
        // the first pin set both.
        int oldest = Integer.MIN_VALUE;
        int youngest = Integer.MAX_VALUE;
        for (ItemStack pin : pins) {
            Provenance found = Provenance.of(pin);
            // One pin without a provenance leaves the earlier record untouched.
            if (found == null) return;
            oldest = Math.max(oldest, found.age());
            youngest = Math.min(youngest, found.age());
        }
        // With no pins the starting values survive, and nothing is recorded.
        if (oldest < 0 || youngest < 0 || oldest == Integer.MIN_VALUE || youngest == Integer.MAX_VALUE) return;
        Ledger.set(player, objective(culture), (oldest + OFFSET) * RADIX + (youngest + OFFSET));
    }

    /**
     * Which side of the recorded span an age falls on. Positive: older than
     * its oldest age. Negative: newer than its newest. Zero: inside the span,
     * or no span recorded.
     */
    private static int breaks(ServerPlayer player, Culture culture, int age) {
        int packed = Ledger.of(player, objective(culture));
        // 0 or less means no span, so nothing can break it.
        if (packed <= 0) return 0;
        int oldest = packed / RADIX - OFFSET;
        int youngest = packed % RADIX - OFFSET;
        // A larger age is older: above oldest gives 1, below youngest gives −1.
        return age > oldest ? 1 : age < youngest ? -1 : 0;
    }

    /**
     * Tests a held piece against its culture's recorded span. If it falls
     * outside and the chronology page is filed, the page is forgotten, the
     * span cleared and the player told. Returns whether a refutation happened.
     */
    public static boolean challenge(ServerPlayer player, ItemStack stack) {
        Culture culture = stack.get(NatyheimComponents.origin());
        Provenance found = Provenance.of(stack);
        if (culture == null || found == null || found.age() < 0) return false;
        int side = breaks(player, culture, found.age());
        if (side == 0) return false;

        // Only a filed page can be refuted; otherwise the span stays recorded.
        if (!CodexProgress.hasEntry(player, Chronology.pageOf(culture))) return false;
        // If the page can't be forgotten, the span is kept and the player told nothing.
        if (!Knowledge.forget(player, CodexProgress.advancementOf(Chronology.pageOf(culture)))) return false;
        // Clear the recorded span.
        Ledger.set(player, objective(culture), 0);
        player.sendSystemMessage(Component.translatable("natyheim.refuted.title",
                Component.translatable(culture.translationKey()))
                .withStyle(ChatFormatting.RED));
        // The message names the layer the challenging piece came from.
        player.sendSystemMessage(Component.translatable(side > 0
                        ? "natyheim.refuted.older" : "natyheim.refuted.later",
                Component.translatable("natyheim.dig.stratum." + found.layer()))
                .withStyle(ChatFormatting.GRAY));
        return true;
    }
}
