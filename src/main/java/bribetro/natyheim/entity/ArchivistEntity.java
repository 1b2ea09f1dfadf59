package bribetro.natyheim.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

import bribetro.natyheim.dig.Excavation;

/**
 * The Archivist: an excavation trader who <b>grows with the player's trading rank</b>
 * ({@link Excavation#rank}) and standing. It rebuilds its trades whenever
 * either has changed since it was last stocked: more sells open up and relics fetch more as they
 * climb. It never despawns.
 */
public class ArchivistEntity extends WanderingTrader {

    /** The rank and ancestral standing this inventory was last stocked for - restock on either change. */
    private int stockRank;
    private int stockStanding;

    /** The scoreboard marker for "has been taught the ropes", a per-player one-shot. */
    private static final String TAUGHT = "natyheim.taught";

    public ArchivistEntity(EntityType<? extends ArchivistEntity> type, Level level) {
        super(type, level);
        // the Archivist must never despawn
        this.setPersistenceRequired();
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer sp && this.level() instanceof ServerLevel sl) {
            int rank = Excavation.rank(sp);
            int stand = bribetro.natyheim.trade.Standing.tier(sp);
            // Stock is kept per Archivist, not per player. Meeting a player of another rank or
            // standing rebuilds it, and so does an empty offer list on first contact, since both
            // stock fields start at zero; but not while someone is trading.
            if (!this.isTrading() && (rank != this.stockRank || stand != this.stockStanding || this.getOffers().isEmpty())) {
                this.stockRank = rank;
                this.stockStanding = stand;
                this.updateTrades(sl);
            }
            // Exhibits are reviewed on every interaction, before any commission or greeting.
            bribetro.natyheim.evidence.Exhibits.review(sl, sp, this.blockPosition());
            // a pending commission is handed over instead of the greeting
            if (bribetro.natyheim.dig.Commission.hand(sl, sp)) return super.mobInteract(player, hand);
            greet(sp, rank);
        }
        return super.mobInteract(player, hand);
    }

    /**
     * The first meeting at rank zero gives the greeting once; every other meeting points at the
     * next unfinished step.
     */
    private void greet(ServerPlayer sp, int rank) {
        // firstTime is only evaluated at rank zero, so a player first met at a higher rank is
        // never marked and never greeted.
        if (rank == 0 && firstTime(sp)) {
            sp.sendSystemMessage(Component.translatable("natyheim.archivist.greeting")
                    .withStyle(net.minecraft.ChatFormatting.GOLD));
            return;
        }
        point(sp);
    }

    /** The gentlest honest pointer: the first unfinished chapter in her path. */
    private void point(ServerPlayer sp) {
        String next = null;
        // Steps are checked in a fixed order. The monograph is only suggested once it can be
        // published, and with every step done the player gets a reading instead.
        if (!done(sp, "quest/tablet")) next = "tablet";
        else if (!done(sp, "quest/sequence")) next = "sequence";
        else if (!done(sp, "quest/exhibit")) next = "exhibit";
        else if (bribetro.natyheim.saga.Monograph.canPublish(sp) && !done(sp, "quest/monograph")) next = "monograph";
        if (next == null) {
            reading(sp);
            return;
        }
        sp.sendSystemMessage(Component.translatable("natyheim.archivist.hint." + next)
                .withStyle(net.minecraft.ChatFormatting.GRAY));
    }

    /** Reports the culture the player has most expertise in, and how far the next threshold is. */
    private void reading(ServerPlayer sp) {
        bribetro.natyheim.core.Culture best = null;
        int top = 0;
        for (bribetro.natyheim.core.Culture c : bribetro.natyheim.core.Culture.ALL) {
            int pts = bribetro.natyheim.codex.Expertise.of(sp, c);
            // The comparison is strict, so ties keep the culture that comes first in ALL. With no
            // points anywhere, nothing is said.
            if (pts > top) {
                top = pts;
                best = c;
            }
        }
        if (best == null) return;
        // Thresholds are 10, 25 and 50. At 12 points the next is 25, and 13 remain; from 50 up the
        // "done" message is used.
        int next = top < 10 ? 10 : top < 25 ? 25 : top < 50 ? 50 : -1;
        Component who = Component.translatable(best.translationKey());
        sp.sendSystemMessage(next < 0
                ? Component.translatable("natyheim.archivist.reading.done", who, top)
                        .withStyle(net.minecraft.ChatFormatting.GRAY)
                : Component.translatable("natyheim.archivist.reading", who, top, next - top)
                        .withStyle(net.minecraft.ChatFormatting.GRAY));
    }

    private boolean done(ServerPlayer sp, String path) {
        net.minecraft.resources.Identifier id = bribetro.natyheim.Natyheim.id(path);
        net.minecraft.advancements.AdvancementHolder adv =
                sp.level().getServer().getAdvancements().get(id);
        // An advancement that is not registered counts as unfinished, so its hint is given.
        return adv != null && sp.getAdvancements().getOrStartProgress(adv).isDone();
    }

    /** Scoreboard one-shot: true exactly once per player. */
    private static boolean firstTime(ServerPlayer sp) {
        net.minecraft.server.ServerScoreboard sb = sp.level().getScoreboard();
        net.minecraft.world.scores.Objective obj = sb.getObjective(TAUGHT);
        if (obj == null) {
            // The objective is created the first time any player is checked.
            obj = sb.addObjective(TAUGHT, net.minecraft.world.scores.criteria.ObjectiveCriteria.DUMMY,
                    Component.literal(TAUGHT), net.minecraft.world.scores.criteria.ObjectiveCriteria.RenderType.INTEGER, false, null);
        }
        net.minecraft.world.scores.ScoreAccess score = sb.getOrCreatePlayerScore(sp, obj);
        // A score above zero means already taught. Setting it to 1 makes every later call return
        // false.
        if (score.get() > 0) return false;
        score.set(1);
        return true;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.5);
    }

    /** Each trade raises the trading player's standing. */
    @Override
    public void notifyTrade(MerchantOffer offer) {
        super.notifyTrade(offer);
        // Standing only changes when the trading player is a server player.
        if (this.getTradingPlayer() instanceof ServerPlayer sp) {
            bribetro.natyheim.trade.Standing.adjust(sp, 1);
        }
    }

    protected void updateTrades(ServerLevel level) {
        MerchantOffers offers = this.getOffers();
        // Clearing the list also resets the remaining uses of every offer on each restock.
        offers.clear();
        int rank = this.stockRank;

        // --- always on offer: the brush and the survey map ---
        offers.add(sell(Items.EMERALD, 6, new ItemStack(Items.BRUSH), 5, 3));

        offers.add(sell(Items.EMERALD, 4, new ItemStack(bribetro.natyheim.registry.NatyheimItems.SURVEY_MAP.get()), 10, 4));

        // --- standing caps how much of the rank's stock is shown ---
        int stand = this.stockStanding;
        // Standing caps how much of the rank's stock is shown: rank 5 with standing 1 shows 3
        // sells, and standing -2 shows none.
        int stock = Math.min(this.stockRank, 2 + stand);

        // --- sells, gated by the shown stock ---
        if (stock >= 1) offers.add(sell(Items.EMERALD, 10, new ItemStack(bribetro.natyheim.registry.NatyheimItems.ANALYSIS_LENS.get()), 2, 8));
        if (stock >= 2) offers.add(sell(Items.EMERALD, 14, new ItemStack(bribetro.natyheim.registry.NatyheimItems.SILVER_INGOT.get(), 2), 6, 5));
        if (stock >= 3) offers.add(sell(Items.EMERALD, 18, new ItemStack(bribetro.natyheim.registry.NatyheimItems.ORACLE_BONES.get()), 3, 8));
        if (stock >= 4) offers.add(sell(Items.EMERALD, 24, new ItemStack(bribetro.natyheim.registry.NatyheimItems.SPIRIT_LANTERN.get()), 2, 10));
        if (stock >= 5) offers.add(sell(Items.EMERALD, 32, new ItemStack(bribetro.natyheim.registry.NatyheimItems.WAYFINDER.get()), 1, 12));

        // --- buys: one relic per culture, paying more with rank and standing ---
        for (bribetro.natyheim.core.Culture c : bribetro.natyheim.core.Culture.ALL) {
            // The relic price rises with both values: rank 3 with standing 2 pays 10 emeralds.
            offers.add(buy(bribetro.natyheim.registry.NatyheimItems.relic(c).get(), 1, new ItemStack(Items.EMERALD, 5 + rank + stand), 4, 6));
        }
        offers.add(buy(Items.BONE, 8, new ItemStack(Items.EMERALD, 1), 12, 2));
        offers.add(buy(bribetro.natyheim.registry.NatyheimItems.AMBER.get(), 2, new ItemStack(Items.EMERALD, 3), 8, 4));
        offers.add(buy(bribetro.natyheim.registry.NatyheimItems.RAW_SILVER.get(), 4, new ItemStack(Items.EMERALD, 2), 8, 3));
    }

    private static MerchantOffer sell(Item costItem, int price, ItemStack result, int maxUses, int xp) {
        // Every offer uses the same 0.05 price multiplier.
        return new MerchantOffer(new ItemCost(costItem, price), result, maxUses, xp, 0.05f);
    }

    private static MerchantOffer buy(Item giveItem, int giveCount, ItemStack result, int maxUses, int xp) {
        return new MerchantOffer(new ItemCost(giveItem, giveCount), result, maxUses, xp, 0.05f);
    }
}
