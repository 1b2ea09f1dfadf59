package bribetro.natyheim.codex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import bribetro.natyheim.core.Culture;
import bribetro.natyheim.item.RelicItem;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimItems;

/**
 * Relics.
 *
 * <p>A relic the player has already read is not handed back as it is: it is
 * re-pointed at another entry of its culture the player has not read yet, or,
 * once the whole culture is read, swapped for a consolation item.
 */
public final class Relics {

    private Relics() {}

    /**
     * Replace the stack if the player has already read the entry it naturally
     * teaches.
     */
    public static ItemStack sift(ServerPlayer player, ItemStack picked) {
        // A missing player or a non-relic stack is handed back unchanged. The picked stack itself
        // must not be null, since getItem is called on it.
        if (player == null || !(picked.getItem() instanceof RelicItem relic)) return picked;
        CodexEntry teaches = RelicItem.entryOf(picked);
        // A relic whose entry is unknown, or not yet read, keeps its natural entry.
        if (teaches == null || !CodexProgress.hasEntry(player, teaches)) return picked;

        // Pick a random entry of the relic's culture the player has not read yet.
        List<CodexEntry> unearned = new ArrayList<>();
        for (CodexEntry e : CodexEntries.forCulture(relic.culture())) {
            if (!CodexProgress.hasEntry(player, e)) unearned.add(e);
        }

        // Every entry of the culture is read, so the relic is swapped for a consolation item with
        // the same stack count.
        if (unearned.isEmpty()) return consolationItem(player, relic.culture(), picked.getCount());
        // The copy keeps count and components; only the lore entry is re-pointed, and the picked
        // stack is left as it was.
        ItemStack clue = picked.copy();
        clue.set(NatyheimComponents.loreEntry(),
                unearned.get(player.getRandom().nextInt(unearned.size())).id());
        return clue;
    }

    /**
     * A random stand-in item for a culture the player has fully read, tagged
     * with the culture it came from.
     */
    private static ItemStack consolationItem(ServerPlayer player, Culture culture, int count) {
        // nextInt(4) gives 0 to 3, so each of the four items comes up one time in four.
        ItemStack consolation = switch (player.getRandom().nextInt(4)) {
            case 0  -> new ItemStack(NatyheimItems.AMBER.get(), count);
            case 1  -> new ItemStack(NatyheimItems.RAW_SILVER.get(), count);
            case 2  -> new ItemStack(Items.ECHO_SHARD, count);
            default -> new ItemStack(Items.EMERALD, count);
        };
        consolation.set(NatyheimComponents.origin(), culture);
        return consolation;
    }
}
