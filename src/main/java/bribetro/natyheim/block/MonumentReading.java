/*
 * Sends a player a chat summary of their progress: a gold header, then seven gray count lines, one
 * per tracked tally. Pledge, best expertise and the current commission are added only when they
 * exist or apply. Milestone counts are worked out by scanning the server's advancements by id
 * prefix.
 */
package bribetro.natyheim.block;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.codex.Epigraphy;
import bribetro.natyheim.codex.Expertise;
import bribetro.natyheim.codex.Inscriptions;
import bribetro.natyheim.codex.Patronage;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.dig.Commission;
import bribetro.natyheim.dig.DigSeason;
import bribetro.natyheim.dig.Excavation;
import bribetro.natyheim.trade.Standing;

/** Sends a player the monument's summary of their progress. */
public final class MonumentReading {
    private MonumentReading() {}

    public static void read(ServerLevel level, ServerPlayer player) {
        player.sendSystemMessage(Component.translatable("natyheim.monument.head").withStyle(ChatFormatting.GOLD));
        line(player, "digs", Excavation.finds(player));
        line(player, "pages", CodexProgress.discoveredCount(player));
        line(player, "scripts", Epigraphy.knownCount(player));
        line(player, "inscriptions", Inscriptions.count(player));
        line(player, "closed", counted(player, "milestone/closed_"));
        line(player, "returned", counted(player, "milestone/returned_"));
        line(player, "standing", Standing.of(player));

        Culture pledge = Patronage.of(player);
        if (pledge != null) {
            player.sendSystemMessage(Component.translatable("natyheim.monument.pledged",
                            Component.translatable(pledge.translationKey()))
                    .withStyle(s -> s.withColor(pledge.accentColor())));
        }

        // The culture the player has the most expertise in, if any.
        Culture best = null;
        int bestLevel = 0;
        for (Culture c : Culture.ALL) {
            int expertise = Expertise.of(player, c);
            if (expertise > bestLevel) {
                bestLevel = expertise;
                best = c;
            }
        }
        if (best != null) {
            player.sendSystemMessage(Component.translatable("natyheim.monument.expertise",
                    Component.translatable(best.translationKey()), bestLevel).withStyle(ChatFormatting.GRAY));
        }

        // The commission line is only sent during a dig season.
        if (DigSeason.isSeason(level)) {
            player.sendSystemMessage(Component.translatable("natyheim.monument.commission",
                    Component.translatable(Commission.wanted(level).translationKey()),
                    Commission.count(level)).withStyle(ChatFormatting.YELLOW));
        }
    }

    /**
     * Builds the key as "natyheim.monument." plus key and passes the value as the only argument;
     * "digs" gives "natyheim.monument.digs".
     */
    private static void line(ServerPlayer player, String key, int value) {
        player.sendSystemMessage(Component.translatable("natyheim.monument." + key, value)
                .withStyle(ChatFormatting.GRAY));
    }

    /**
     * Counts done advancements in the "natyheim" namespace whose path starts with prefix; for
     * "milestone/closed_", an advancement at "milestone/closed_norse" would count once done. Every
     * loaded advancement is checked on each call.
     */
    private static int counted(ServerPlayer player, String prefix) {
        int n = 0;
        ServerAdvancementManager manager = player.level().getServer().getAdvancements();
        for (AdvancementHolder adv : manager.getAllAdvancements()) {
            Identifier id = adv.id();
            if (id.getNamespace().equals("natyheim") && id.getPath().startsWith(prefix)
                    && player.getAdvancements().getOrStartProgress(adv).isDone()) {
                n++;
            }
        }
        return n;
    }
}
