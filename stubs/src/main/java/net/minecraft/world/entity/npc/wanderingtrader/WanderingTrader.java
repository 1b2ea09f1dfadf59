// Stand-in for Minecraft's WanderingTrader.
package net.minecraft.world.entity.npc.wanderingtrader;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class WanderingTrader extends AbstractVillager {
    public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) { super(type, level); }

    /**
     * Trades with no checks; the game's trader refuses while already trading or with no offers.
     */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) { return startTrading(player, hand); }

    /** Its own trades come from data the stand-in does not load. */
    @Override
    protected void updateTrades(ServerLevel level) {}
}
