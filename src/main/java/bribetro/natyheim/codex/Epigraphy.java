package bribetro.natyheim.codex;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import bribetro.ledger.Knowledge;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.saga.Quests;

/**
 * Knowing a culture's script.
 *
 * <p>Each script is backed by an advancement under {@code script/}; holding it means the player
 * can read that culture's writing.
 */
public final class Epigraphy {

    private Epigraphy() {
    }

    /**
     * The advancement that records that a player can read a script.
     *
     * <p>Derived from the culture, so no lookup table is needed: a script whose advancement does
     * not exist is simply one no player can learn.
     */
    public static Identifier advancementOf(Culture culture) {
        // There is one advancement per culture, named script/ followed by the culture's serialized
        // name.
        return Natyheim.id("script/" + culture.getSerializedName());
    }

    /**
     * Whether the player can read this script.
     *
     * @param culture the script, or {@code null}, which is never known
     */
    public static boolean knows(Player player, Culture culture) {
        // A non-server player or a null culture gives false before Knowledge is asked.
        return !(player instanceof ServerPlayer scholar) || culture == null
                ? false
                : Knowledge.has(scholar, advancementOf(culture));
    }

    /**
     * Records that the player can read {@code culture}'s script.
     *
     * <p>A script already known is left alone and returns {@code false}, which is how the caller
     * learns whether this was a discovery or a repeat.
     *
     * @return {@code true} only if the script was newly learned
     */
    public static boolean learn(ServerPlayer player, Culture culture) {
        AdvancementHolder holder = holder(player, culture);
        if (holder == null) {
            Natyheim.LOGGER.warn("No advancement backs the {} script", culture.getSerializedName());
            return false;
        }
        // This is checked before the quest award, so a script already known does not count toward
        // the quest again.
        if (player.getAdvancements().getOrStartProgress(holder).isDone()) {
            return false;
        }

        // The quest is awarded before the script advancement itself is granted.
        Quests.award(player, "script");
        return player.getAdvancements().award(holder, "found");
    }

    /** How many scripts the player can read. */
    public static int knownCount(ServerPlayer player) {
        int count = 0;
        // The result ranges from 0 to Culture.ALL.size().
        for (Culture culture : Culture.ALL) {
            if (knows(player, culture)) {
                count++;
            }
        }
        return count;
    }

    private static AdvancementHolder holder(ServerPlayer player, Culture culture) {
        return player.level().getServer().getAdvancements().get(advancementOf(culture));
    }
}
