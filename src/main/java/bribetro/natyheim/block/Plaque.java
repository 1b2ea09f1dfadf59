/*
 * Sends one player a chat description of a displayed item: its name first, then exactly one of a
 * replica notice, a provenance account or an undocumented notice.
 */
package bribetro.natyheim.block;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import bribetro.natyheim.core.Culture;
import bribetro.natyheim.dig.Provenance;
import bribetro.natyheim.registry.NatyheimComponents;

/** Tells a player about a displayed item: its name, and then whether it is
 *  a replica, its provenance if examined, or that it is undocumented. */
public final class Plaque {
    private Plaque() {}

    public static void read(Player player, ItemStack shown) {
        if (shown.isEmpty()) return;

        player.sendSystemMessage(shown.getHoverName().copy().withStyle(ChatFormatting.WHITE));

        // The replica flag wins over everything else, so a replica never shows provenance.
        if (shown.getOrDefault(NatyheimComponents.replica(), false)) {
            player.sendSystemMessage(Component.translatable("natyheim.plaque.replica")
                    .withStyle(ChatFormatting.AQUA));
            return;
        }

        boolean documented = shown.getOrDefault(NatyheimComponents.examined(), false);
        Provenance origin = Provenance.of(shown);
        // Provenance is shown only when the item is both examined and has a Provenance; the origin
        // culture may be null and is passed on as it is.
        if (documented && origin != null) {
            Culture culture = shown.get(NatyheimComponents.origin());
            origin.describe(player::sendSystemMessage, culture);
            return;
        }

        player.sendSystemMessage(Component.translatable("natyheim.plaque.undocumented")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
