// Stand-in for Minecraft's AbstractVillager: a merchant with offers, stocked on first read, and the player trading with it.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends PathfinderMob {
    private Player tradingPlayer;
    protected MerchantOffers offers;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) { super(type, level); }

    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = new MerchantOffers();
            if (level() instanceof ServerLevel level) updateTrades(level);
        }
        return offers;
    }

    protected abstract void updateTrades(ServerLevel level);

    public Player getTradingPlayer() { return tradingPlayer; }

    /** The host's merchant menu sets the player on opening and clears it on closing. */
    public void setTradingPlayer(Player player) { tradingPlayer = player; }

    public boolean isTrading() { return tradingPlayer != null; }

    /** A finished trade (the host's merchant menu calls this when its result is taken). */
    public void notifyTrade(MerchantOffer offer) { offer.increaseUses(); }

    /**
     * A trade as the host's merchant menu finishes it: the first offer the stack paid in satisfies takes its cost from
     * the stack, its result goes into the trading player's inventory, and the merchant is told (notifyTrade).
     */
    public void trade(ItemStack payment) {
        for (MerchantOffer offer : getOffers()) {
            if (tradingPlayer != null && offer.take(payment)) {
                tradingPlayer.getInventory().add(offer.getResult().copy());
                notifyTrade(offer);
                return;
            }
        }
    }

    /** Opens trading with the player (recorded as the trading player) when there is something to trade and no one trades yet. */
    protected InteractionResult startTrading(Player player, InteractionHand hand) {
        if (!isAlive() || isTrading()) return InteractionResult.PASS;
        if (!getOffers().isEmpty()) setTradingPlayer(player);
        return InteractionResult.SUCCESS;
    }
}
