/*
 * A wandering trader bound to one culture, kept as a synced, saved index into Culture.ALL just
 * like the ghost's. setCulture names her and, on the server, replaces her offers with six fixed
 * trades built from that culture's items. After each trade, notifyTrade checks the trading
 * player's inventory for a forged, unprovenanced item of her culture or of no origin. Finding one
 * costs 3 standing and skips the usual +1; otherwise standing rises by 1.
 */
package bribetro.natyheim.entity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexEntry;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.dig.Provenance;
import bribetro.natyheim.item.BilingualTabletItem;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimItems;
import bribetro.natyheim.trade.Standing;

/**
 * A {@link WanderingTrader} belonging to one {@link Culture}.
 *
 * <p>She trades that culture's relics and fragments. Each trade raises the
 * player's {@link Standing}, unless she spots a forged piece without
 * {@link Provenance} in the player's inventory, which lowers it instead.</p>
 */
public class CultureTraderEntity extends WanderingTrader {
    /**
     * The index is reduced into range by culture() with floorMod, as in the ghost.
     */
    private static final EntityDataAccessor<Integer> CULTURE =
            SynchedEntityData.defineId(CultureTraderEntity.class, EntityDataSerializers.INT);

    public CultureTraderEntity(EntityType<? extends CultureTraderEntity> type, Level level) {
        super(type, level);
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Built from the plain Mob attributes, with 20 health and 0.5 movement speed added.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.5);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(CULTURE, 0);
    }

    public Culture culture() {
        return Culture.ALL.get(Math.floorMod(entityData.get(CULTURE), Culture.ALL.size()));
    }

    /** Sets her people and rebuilds her wares to match. */
    public void setCulture(Culture culture) {
        entityData.set(CULTURE, Culture.ALL.indexOf(culture));
        setCustomName(Component.translatable(
                "natyheim.entity.culture_trader.named", Component.translatable(culture.translationKey()))
                .withStyle(style -> style.withColor(culture.accentColor())));
        setCustomNameVisible(true);
        // On the client, setCulture only renames her; the offers are rebuilt only on the server.
        if (level() instanceof ServerLevel server) {
            updateTrades(server);
        }
    }

    @Override
    public void notifyTrade(MerchantOffer offer) {
        super.notifyTrade(offer);
        // With no trading player, or one that is not a server player, standing is left alone.
        if (getTradingPlayer() instanceof ServerPlayer player) {
            // The early return means a spotted fake nets -3 for that trade, never -2.
            if (spotsAFake(player)) {
                return;
            }
            Standing.adjust(player, 1);
        }
    }

    /**
     * Looks through the player's inventory for a forged piece without
     * provenance that claims her culture or no origin at all. Finding one
     * costs the player standing.
     *
     * @return {@code true} when she has spotted a fake
     */
    private boolean spotsAFake(ServerPlayer player) {
        Culture theirs = culture();
        Inventory inventory = player.getInventory();
        // Walks every slot the inventory reports through getContainerSize.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            // Skips empty stacks, stacks without the forged flag (absent counts as false), and
            // stacks that have provenance.
            if (stack.isEmpty()
                    || !stack.getOrDefault(NatyheimComponents.forged(), false)
                    || Provenance.of(stack) != null) {
                continue;
            }
            Culture whose = stack.get(NatyheimComponents.ORIGIN.get());
            // A fake claiming some other culture is ignored; the first match ends the scan, so
            // several fakes still cost only 3 per trade.
            if (whose == null || whose == theirs) {
                Standing.adjust(player, -3);
                player.sendSystemMessage(Component.translatable("natyheim.trade.spotted")
                        .withStyle(ChatFormatting.DARK_RED));
                return true;
            }
        }
        return false;
    }

    protected void updateTrades(ServerLevel level) {
        Culture culture = culture();
        MerchantOffers offers = getOffers();
        // Clearing first makes a repeated setCulture replace the offers rather than add to them.
        offers.clear();
        // Arguments are cost, result, max uses, trader experience and price multiplier: one relic
        // buys 12 emeralds, up to 6 times, for 8 experience.
        offers.add(new MerchantOffer(
                new ItemCost(NatyheimItems.relic(culture).get(), 1),
                new ItemStack(Items.EMERALD, 12), 6, 8, 0.05f));
        offers.add(new MerchantOffer(
                new ItemCost(NatyheimItems.fragment(culture).get(), 3),
                new ItemStack(Items.EMERALD, 4), 10, 3, 0.05f));
        // The examined relic is built when the offers are built, so its lore entry stays fixed
        // until the next rebuild; it sells once.
        offers.add(new MerchantOffer(
                new ItemCost(Items.EMERALD, 16), known(level, culture), 1, 10, 0.05f));
        offers.add(new MerchantOffer(
                new ItemCost(Items.EMERALD, 6),
                new ItemStack(NatyheimItems.fragment(culture).get(), 4), 6, 2, 0.05f));
        offers.add(new MerchantOffer(
                new ItemCost(Items.EMERALD, 10),
                new ItemStack(NatyheimItems.SILVER_INGOT.get(), 2), 4, 3, 0.05f));
        offers.add(new MerchantOffer(
                new ItemCost(Items.EMERALD, 20),
                BilingualTabletItem.of(culture, NatyheimItems.BILINGUAL_TABLET.get()), 2, 12, 0.05f));
    }

    /**
     * A relic of the given culture, already marked with its origin and as
     * examined, with a random codex entry of that culture attached when
     * there is one.
     */
    private static ItemStack known(ServerLevel level, Culture culture) {
        ItemStack stack = new ItemStack(NatyheimItems.relic(culture).get());
        stack.set(NatyheimComponents.origin(), culture);
        stack.set(NatyheimComponents.examined(), true);
        List<CodexEntry> entries = CodexEntries.forCulture(culture);
        // A culture with no codex entries gives a relic with no lore entry.
        if (!entries.isEmpty()) {
            stack.set(NatyheimComponents.loreEntry(),
                    entries.get(level.getRandom().nextInt(entries.size())).id());
        }
        return stack;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("Culture", entityData.get(CULTURE));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Sets the index directly rather than calling setCulture, so loading neither renames her
        // nor rebuilds her offers.
        entityData.set(CULTURE, input.getIntOr("Culture", 0));
    }
}
