package bribetro.natyheim.dig;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import bribetro.natyheim.core.Culture;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.track.Track;
import bribetro.natyheim.track.Tracks;
import bribetro.natyheim.trade.Standing;

/**
 * The commission board. Every twelve days a commission calls for pieces
 * of one culture, and the call grows — three pieces at first and more,
 * in time, up to six.
 *
 * What they must qualify: bought from a player ({@link Provenance}),
 * examined, not forged, not a replica.
 */
public final class Commission {
    /** Pieces asked for at the start, before the call grows. */
    private static final int BASE = 3;
    private Commission() {
    }

    /** The index of twelve-day commission the level is in. */
    public static long index(ServerLevel level) {
        // Days 0 to 11 are commission 0, days 12 to 23 commission 1, and so on.
        return DigSeason.day(level) / 12L;
    }

    /** Which culture is wanted this time, stepping through the list by three. */
    public static Culture wanted(ServerLevel level) {
        int size = Culture.ALL.size();
        // floorMod needs a non-empty list, or it divides by zero. Index 0 asks for culture 1 and
        // index 1 for culture 4, wrapping at the list's size.
        return Culture.ALL.get(Math.floorMod(index(level) * 3 + 1, size));
    }

    /** How many pieces this call asks for — grows with the seasons. */
    public static int count(ServerLevel level) {
        // One more piece every seven commissions (84 days): index 0 to 6 asks 3, index 7 to 13
        // asks 4, and from index 21 on it stays at 6.
        return Math.min(BASE + 3, BASE + (int) (index(level) / 7));
    }

    /**
     * Answers the call. Strips the asked-for pieces from the inventory
     * and gives the reward: standing, experience, and trader rank.
     * Returns whether the offer was open (only during the dig season) —
     * if it was, a reply was sent either way.
     */
    public static boolean hand(ServerLevel level, ServerPlayer player) {
        if (!DigSeason.isSeason(level)) {
            return false;
        }
        Culture wanted = wanted(level);
        int need = count(level);
        Component people = Component.translatable(wanted.translationKey());
        int have = 0;
        Inventory inventory = player.getInventory();
        // Counting first means nothing is taken when the player falls short. Each qualifying slot
        // counts once, however big its stack.
        for (int i = 0; i < inventory.getContainerSize() && have < need; i++) {
            if (qualifies(inventory.getItem(i), wanted)) {
                have++;
            }
        }
        if (have < need) {
            player.sendSystemMessage(Component.translatable("natyheim.commission.wants", people, need)
                    .withStyle(ChatFormatting.GRAY));
            // Still true: the offer was open and the player was told what is wanted.
            return true;
        }
        int taken = 0;
        for (int i = 0; i < inventory.getContainerSize() && taken < need; i++) {
            ItemStack slot = inventory.getItem(i);
            if (qualifies(slot, wanted)) {
                // One item per slot, matching the count above, so taken reaches need.
                slot.shrink(1);
                taken++;
            }
        }
        Standing.adjust(player, 6);
        player.giveExperiencePoints(150);
        Tracks.raise(player, Track.TRADER, Excavation.rank(player) + taken);
        player.sendSystemMessage(Component.translatable("natyheim.commission.filled", people)
                .withStyle(ChatFormatting.GOLD));
        return true;
    }

    private static boolean qualifies(ItemStack stack, Culture wanted) {
        return !stack.isEmpty()
                && stack.get(NatyheimComponents.origin()) == wanted
                && stack.getOrDefault(NatyheimComponents.examined(), Boolean.FALSE)
                && !stack.getOrDefault(NatyheimComponents.forged(), Boolean.FALSE)
                && !stack.getOrDefault(NatyheimComponents.replica(), Boolean.FALSE)
                && Provenance.of(stack) != null;
    }

}
