package bribetro.natyheim.evidence;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import bribetro.ledger.Knowledge;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.trade.Standing;

/**
 * A culture's record can be disputed. Opening a dispute costs standing;
 * settling it earns back more than was given.
 *
 * <p>"Disputed" is itself an advancement under disputed/: opening grants it,
 * settling forgets it, so a dispute can be opened again later.
 */
public final class Disputes {
    private Disputes() {}

    /**
     * Opening costs 2 and settling restores 3, so each opened and settled dispute nets +1
     * standing.
     */
    public static final int COST = 2;
    public static final int RESTORED = 3;

    public static Identifier advancementOf(Culture culture) {
        return Natyheim.id("disputed/" + culture.getSerializedName());
    }

    public static boolean isDisputed(ServerPlayer player, Culture culture) {
        return Knowledge.has(player, advancementOf(culture));
    }

    /** Opens the dispute if it isn't open already. Standing falls. */
    public static boolean open(ServerPlayer player, Culture culture) {
        AdvancementHolder holder = holder(player, culture);
        // Without a loaded advancement there is nothing to award, so no standing is charged.
        if (holder == null) {
            Natyheim.LOGGER.warn("No advancement backs the {} dispute", culture.getSerializedName());
            return false;
        }
        // An open dispute is not charged again.
        if (player.getAdvancements().getOrStartProgress(holder).isDone()) return false;
        // "found" must be the criterion name in the disputed/ advancement.
        player.getAdvancements().award(holder, "found");
        Standing.adjust(player, -COST);
        return true;
    }

    /**
     * Settles an open dispute: forgets it and restores standing.
     */
    public static boolean settle(ServerPlayer player, Culture culture) {
        holder(player, culture);
        // If nothing was forgotten, no dispute was open and no standing is restored.
        if (!Knowledge.forget(player, advancementOf(culture))) return false;
        Standing.adjust(player, RESTORED);
        return true;
    }

    private static AdvancementHolder holder(ServerPlayer player, Culture culture) {
        return player.level().getServer().getAdvancements().get(advancementOf(culture));
    }
}
