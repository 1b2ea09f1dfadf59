/*
 * Scans display cases in a box around a position and keeps pieces that are examined, not forged,
 * not replicas and have a provenance. It then classifies that set by how many distinct origin
 * cultures and layers it shows. review picks one theme from the most to the least inclusive, and
 * claim awards that theme's advancement only if it exists and is not yet done. A successful claim
 * grants standing, a chat message, a quest award and a curator track raise; the collection theme
 * also records its codex entry.
 */
package bribetro.natyheim.evidence;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.block.DisplayCaseBlockEntity;
import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.dig.Provenance;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.saga.Quests;
import bribetro.natyheim.track.Track;
import bribetro.natyheim.track.Tracks;
import bribetro.natyheim.trade.Standing;

/**
 * Exhibits: the display cases around a spot are read as a whole, and what
 * they show earns a theme:
 *
 * <ul>
 *   <li>every culture — the collection;</li>
 *   <li>three or more cultures — convergence;</li>
 *   <li>exactly two — contact;</li>
 *   <li>one culture, three or more layers — span;</li>
 *   <li>otherwise, a single layer — moment.</li>
 * </ul>
 */
public final class Exhibits {
    private Exhibits() {}

    /**
     * Horizontal reach in blocks; the vertical reach is a fixed 4, so the scanned box is 21 by 9
     * by 21 positions.
     */
    private static final int RANGE = 10;

    public enum Theme { COLLECTION, CONVERGENCE, CONTACT, SPAN, MOMENT }

    public static Identifier advancementOf(Theme theme) {
        return Natyheim.id("exhibit/" + theme.name().toLowerCase(Locale.ROOT));
    }

    /** Reads the cases around a spot; awards the strongest theme it qualifies for, if not yet earned. */
    public static Theme review(ServerLevel level, ServerPlayer player, BlockPos around) {
        List<ItemStack> shown = onShow(level, around);
        // Fewer than three qualifying pieces earns nothing, whatever their cultures.
        if (shown.size() < 3) return null;

        Set<Culture> peoples = new HashSet<>();
        Set<String> layers = new HashSet<>();
        for (ItemStack piece : shown) {
            Culture whose = piece.get(NatyheimComponents.ORIGIN.get());
            // Pieces with no origin still add their layer, so they can count toward MOMENT or SPAN
            // but never raise the culture count.
            if (whose != null) peoples.add(whose);
            layers.add(Provenance.of(piece).layer());
        }

        // Only the first matching branch is tried. If that theme was already claimed, review
        // returns null rather than falling back to a weaker one. Example: pieces of two cultures
        // give CONTACT, one culture across three layers gives SPAN, and one culture on two layers
        // gives nothing.
        Theme earned = null;
        if (peoples.size() >= Culture.ALL.size()) earned = Theme.COLLECTION;
        else if (peoples.size() >= 3) earned = Theme.CONVERGENCE;
        else if (peoples.size() == 2) earned = Theme.CONTACT;
        else if (peoples.size() == 1 && layers.size() >= 3) earned = Theme.SPAN;
        else if (layers.size() == 1) earned = Theme.MOMENT;

        if (earned != null && claim(player, earned)) {
            boolean whole = earned == Theme.COLLECTION;
            // The collection theme is worth 12 standing; every other theme is worth 4.
            Standing.adjust(player, whole ? 12 : 4);
            if (whole) CodexProgress.recordForPlayer(
                    player, CodexEntries.COLLECTION);
            player.sendSystemMessage(Component
                    .translatable("natyheim.exhibit." + earned.name().toLowerCase(Locale.ROOT))
                    .withStyle(ChatFormatting.GOLD));
            Quests.award(player, "exhibit");
            // The track is raised using the player's count of discovered codex entries.
            Tracks.raise(player, Track.CURATOR,
                    CodexProgress.discoveredCount(player));
            return earned;
        }
        return null;
    }

    /** The dated, examined, genuine pieces shown in the cases nearby. */
    private static List<ItemStack> onShow(ServerLevel level, BlockPos around) {
        List<ItemStack> pieces = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(around.offset(-RANGE, -4, -RANGE),
                around.offset(RANGE, 4, RANGE))) {
            if (level.getBlockEntity(pos) instanceof DisplayCaseBlockEntity displayCase) {
                ItemStack piece = displayCase.shown();
                if (piece.isEmpty()) continue;
                if (!piece.getOrDefault(NatyheimComponents.examined(), Boolean.FALSE)) continue;
                if (piece.getOrDefault(NatyheimComponents.forged(), Boolean.FALSE)) continue;
                if (piece.getOrDefault(NatyheimComponents.replica(), Boolean.FALSE)) continue;
                // A null provenance drops the piece, which is what lets review call layer()
                // without a check.
                if (Provenance.of(piece) != null) pieces.add(piece);
            }
        }
        return pieces;
    }

    private static boolean claim(ServerPlayer player, Theme theme) {
        AdvancementHolder holder = player.level().getServer()
                .getAdvancements().get(advancementOf(theme));
        if (holder == null) return false;
        // An advancement that is already done makes claim return false, so a theme already earned
        // pays out nothing again.
        if (player.getAdvancements().getOrStartProgress(holder).isDone()) return false;
        return player.getAdvancements().award(holder, "found");
    }
}
