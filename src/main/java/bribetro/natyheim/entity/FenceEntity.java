package bribetro.natyheim.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexEntry;
import bribetro.natyheim.codex.Expertise;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.item.RelicItem;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimEntities;
import bribetro.natyheim.registry.NatyheimItems;
import bribetro.natyheim.trade.Standing;

/**
 * The Fence: a wandering merchant who trades in anything that passes
 * through the ruins -- relics, bones, fragments, and odd silver.
 */
public class FenceEntity extends WanderingTrader {

    /** The player the current offers were built for. */
    private UUID customer;

    // Expert doubt: a player with enough expertise in a culture notices an
    // unexamined forgery of it in their inventory. The result is a hint, not an alarm.
    private void doubt(ServerPlayer buyer) {
        // Scans the whole inventory but stops at the first stack that triggers, so one trade sends
        // at most one doubt.
        Inventory inv = buyer.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack st = inv.getItem(i);
            if (st.isEmpty()) continue;
            if (!st.getOrDefault(NatyheimComponents.forged(), false)) continue;
            if (st.getOrDefault(NatyheimComponents.examined(), false)) continue;
            Culture c = st.get(NatyheimComponents.origin());
            // Needs an origin culture and expertise tier 2 or more in that same culture.
            if (c != null && Expertise.tier(buyer, c) >= 2) {
                buyer.sendSystemMessage(Component.translatable(
                        "natyheim.expertise.doubt",
                        Component.translatable(c.translationKey()))
                        .withStyle(ChatFormatting.DARK_GRAY));
                return;
            }
        }
    }

    public FenceEntity(EntityType<? extends FenceEntity> type, Level level) {
        super(type, level);
        // Marked persistent so it is not removed by the usual despawn rules.
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.5);
    }

    @Override
    public InteractionResult mobInteract(
            Player player,
            InteractionHand hand) {
        // Offers are rebuilt only for a new customer or an empty list, and never while someone is
        // trading. A returning customer keeps the same offers and their use counts.
        if (player instanceof ServerPlayer sp
                && level() instanceof ServerLevel sl
                && !isTrading()
                && (!sp.getUUID().equals(customer) || getOffers().isEmpty())) {
            // The latest player to open trading is the one charged for every trade until someone
            // else does.
            customer = sp.getUUID();
            updateTrades(sl);
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void notifyTrade(MerchantOffer offer) {
        super.notifyTrade(offer);

        // With no known customer, or the customer offline, the trade goes through without the
        // standing cost or the doubt check.
        if (customer == null) return;
        if (!(level() instanceof ServerLevel sl)) return;

        ServerPlayer player = sl.getPlayerByUUID(customer) instanceof ServerPlayer sp
                ? sp : null;
        if (player == null) return;

        // Every deal with the Fence costs standing.
        Standing.adjust(player, -2);

        // Runs after the trade, so it also sees any stack just received.
        doubt(player);

        ItemStack costA = offer.getCostA();
        // Only the first cost is checked for the claimed flag.
        boolean isClaimed = costA.getOrDefault(NatyheimComponents.claimed(), false);

        // Selling a claimed relic costs more standing and raises its culture's ghost.
        if (isClaimed && costA.getItem() instanceof RelicItem relic) {
            claimedSale(sl, player, relic.culture());
        }

    }

    /** Selling a claimed relic summons its culture's ghost beside the seller. */
    private void claimedSale(ServerLevel sl, ServerPlayer player, Culture culture) {
        Standing.adjust(player, -4); // the price of the ghost
        // Summon exactly one ghost near the player.
        var ghost = NatyheimEntities.CULTURE_GHOST.get()
                .create(sl, EntitySpawnReason.EVENT);
        // create may return null, and then only the sound and message follow.
        if (ghost != null) {
            // Placed within ±2 blocks horizontally of the seller and 1.2 above them, facing a
            // random yaw.
            ghost.snapTo(player.getX() + (sl.getRandom().nextDouble() - 0.5) * 4.0,
                    player.getY() + 1.2,
                    player.getZ() + (sl.getRandom().nextDouble() - 0.5) * 4.0,
                    sl.getRandom().nextFloat() * 360f, 0);
            // The culture is set before the ghost is added to the level.
            ghost.setCulture(culture);
            sl.addFreshEntity(ghost);
        }

        sl.playSound(null, blockPosition(), SoundEvents.SOUL_ESCAPE.value(),
                SoundSource.NEUTRAL, 1f, 0.6f);
        player.sendSystemMessage(Component.translatable("natyheim.claimed.sold",
                Component.translatable(culture.translationKey())).withStyle(ChatFormatting.DARK_RED));
    }

    protected void updateTrades(ServerLevel level) {
        MerchantOffers offers = getOffers();
        // Clearing discards all use counts, so each rebuild restores full stock.
        offers.clear();

        // Relics for emeralds -- two per culture, claimed and plain.
        for (Culture c : Culture.ALL) {
            // A claimed relic matches this offer before the plain one, so its cost carries the
            // claimed flag that notifyTrade reads.
            offers.add(new MerchantOffer(
                    new ItemCost(NatyheimItems.relic(c).get(), 1)
                            .withComponents(predicate -> predicate.expect(NatyheimComponents.claimed(), true)),
                    new ItemStack(Items.EMERALD, 4),
                    16, 2, 0.05f));
            // Arguments are cost, result, max uses, merchant XP and price multiplier.
            offers.add(new MerchantOffer(
                    new ItemCost(NatyheimItems.relic(c).get(), 1),
                    new ItemStack(Items.EMERALD, 4),
                    16, 2, 0.05f));
        }

        // Bones for emerald.
        offers.add(new MerchantOffer(
                new ItemCost(Items.BONE, 6),
                new ItemStack(Items.EMERALD, 1),
                16, 1, 0.05f));

        // Fragments for emeralds -- one per culture.
        for (Culture c : Culture.ALL) {
            offers.add(new MerchantOffer(
                    new ItemCost(NatyheimItems.fragment(c).get(), 4),
                    new ItemStack(Items.EMERALD, 1),
                    16, 1, 0.05f));
        }

        // A few unlabeled relics -- things he will not explain.
        for (int i = 0; i < 3; i++) {
            // Drawn independently, so the three may repeat a culture.
            Culture c = Culture.ALL.get(level.getRandom().nextInt(Culture.ALL.size()));
            // Only two uses each, at 9 emeralds.
            offers.add(new MerchantOffer(
                    new ItemCost(Items.EMERALD, 9),
                    shady(level, c),
                    2, 1, 0.05f));
        }

        offers.add(new MerchantOffer(
                new ItemCost(Items.EMERALD, 5),
                new ItemStack(Items.BRUSH),
                6, 1, 0.05f));

        // Silver ingots for a lot of emeralds.
        offers.add(new MerchantOffer(
                new ItemCost(Items.EMERALD, 12),
                new ItemStack(NatyheimItems.SILVER_INGOT.get(), 2),
                4, 2, 0.05f));
    }

    /** A relic of the culture with a random lore entry; it may be forged
     *  or corroded. */
    private static ItemStack shady(ServerLevel level, Culture culture) {
        ItemStack stack = new ItemStack(NatyheimItems.relic(culture).get());
        stack.set(NatyheimComponents.origin(), culture);
        List<CodexEntry> codexEntries = CodexEntries.forCulture(culture);
        // A culture with no codex entries gets a relic without a lore entry.
        if (!codexEntries.isEmpty()) {
            stack.set(NatyheimComponents.loreEntry(),
                    codexEntries.get(level.getRandom().nextInt(codexEntries.size())).id());
        }
        // One in three is forged, one in three corroded, the rest sound.
        int roll = level.getRandom().nextInt(3);
        // A roll of 0 forges, 1 corrodes and 2 leaves the relic unmarked, one third each.
        if (roll == 0) {
            stack.set(NatyheimComponents.forged(), Boolean.TRUE);
        } else if (roll == 1) {
            stack.set(NatyheimComponents.corroded(), Boolean.TRUE);
        }
        return stack;
    }

}
