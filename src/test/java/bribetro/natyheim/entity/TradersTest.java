/*
 * Exercises the Archivist, the Fence and a culture trader as players meet them and trade. Each
 * meeting goes through meet, which clears the previous trading player, drains the player's queued
 * messages, interacts and returns what was said. A trade is then simulated by calling notifyTrade
 * on one of getOffers, and the trader's current trading player is the one whose Standing moves.
 * Assertions read offer counts, prices and uses, Standing per player, advancements and chat lines.
 * All tests share one overworld, and piece builds the relic stacks that carry origin, forgery,
 * examination and provenance.
 */
package bribetro.natyheim.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.ledger.Ledger;
import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.codex.Expertise;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.dig.Excavation;
import bribetro.natyheim.dig.Provenance;
import bribetro.natyheim.registry.NatyheimBlocks;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimEntities;
import bribetro.natyheim.registry.NatyheimItems;
import bribetro.natyheim.trade.Standing;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/**
 * The traders, met by a player's use. A trade goes as the host's merchant menu finishes one: the player who opened
 * trading is the trader's trading player, and the trader is told of the offer taken (notifyTrade).
 */
class TradersTest {
    /**
     * Shared by every test; only the Archivist greeting test changes its clock, and that test puts
     * the time back.
     */
    private static final ServerLevel WORLD = Game.overworld();

    /** The player uses the trader, once whoever traded before has closed the trading screen. */
    private static List<String> meet(WanderingTrader trader, ServerPlayer player) {
        // Clearing the trading player lets this player take over trading; the Fence test's bare
        // interact call shows the other case, where the earlier customer stays the trading player
        // and the trade is booked to that customer.
        trader.setTradingPlayer(null);
        // Reading the queue here throws away messages from before the meeting, so the second call
        // returns only what this interaction said.
        Game.said(player);
        trader.interact(player, InteractionHand.MAIN_HAND);
        return Game.said(player);
    }

    /**
     * Completes the criterion named found on the mod advancement with the given path, which moves
     * a player past that quest step without playing it.
     */
    private static void award(ServerPlayer player, String id) {
        player.getAdvancements().award(Game.SERVER.getAdvancements().get(Natyheim.id(id)), "found");
    }


    /**
     * Forged and examined are only written when true, and dated stamps one fixed provenance, 2
     * blocks down in the topsoil of a norse_ruin and dug methodically, whatever the culture.
     */
    private static ItemStack piece(Culture culture, boolean forged, boolean examined, boolean dated) {
        ItemStack stack = new ItemStack(NatyheimItems.relic(culture).get());
        stack.set(NatyheimComponents.origin(), culture);
        if (forged) stack.set(NatyheimComponents.forged(), true);
        if (examined) stack.set(NatyheimComponents.examined(), true);
        if (dated) Provenance.stamp(stack, new Provenance("norse_ruin", "topsoil", 2, true));
        return stack;
    }

    private static boolean sells(MerchantOffers offers, Item item) {
        return offers.stream().anyMatch(o -> o.getResult().is(item));
    }

    /** What the Archivist pays for a Norse relic. */
    private static int relicPrice(MerchantOffers offers) {
        // orElseThrow fails the test when no offer takes a Norse relic as its first cost.
        return offers.stream().filter(o -> o.getCostA().is(NatyheimItems.relic(Culture.NORSE).get())).findFirst().orElseThrow().getResult().getCount();
    }

    @Test
    void theArchivistGreetsOnceElseHintsOrReadsAndInSeasonHandsTheCommission() {
        // The clock is saved and restored in finally because the day set below decides whether a
        // commission is handed out, and the world is shared with the other tests.
        long time = WORLD.getOverworldClockTime();
        try {
            // Day five (5 × 24000 ticks): on this day the test expects no commission, so the
            // meetings below show the greeting, hints and readings.
            WORLD.setDayTime(5 * 24000L);
            BlockPos at = Game.area(WORLD);
            ArchivistEntity archivist = NatyheimEntities.ARCHIVIST.get().spawn(WORLD, at, EntitySpawnReason.STRUCTURE);
            ServerPlayer player = Game.player(WORLD, at.offset(0, 0, -2));
            assertEquals(List.of("[chat] Welcome, digger. I keep the record of this land."), meet(archivist, player));
            // The same player meeting again gets the first hint, not a second welcome.
            assertEquals(List.of("[chat] Find a bilingual tablet and learn a script."), meet(archivist, player));
            player.getInventory().add(new ItemStack(NatyheimItems.BILINGUAL_TABLET.get()));
            // With a tablet carried and quest/sequence awarded, the hint moves on to the exhibit
            // step.
            award(player, "quest/sequence");
            assertEquals(List.of("[chat] Show dated finds in display cases."), meet(archivist, player));
            award(player, "quest/exhibit");
            assertEquals(List.of(), meet(archivist, player));
            Ledger.set(player, Expertise.objectiveOf(Culture.NORSE), 12);
            // Twelve Norse readings leave 13 to go, so the next rank is expected at 12 + 13 = 25.
            assertEquals(List.of("[chat] You know Norse work best: 12 read, 13 more for the next rank."), meet(archivist, player));
            Ledger.set(player, Expertise.objectiveOf(Culture.EGYPT), 50);
            // Fifty Egyptian readings outrank the 12 Norse ones, so Egyptian is reported as best,
            // and at 50 no further rank is named.
            assertEquals(List.of("[chat] You know Egyptian work best: 50 read. There is no more I can teach."), meet(archivist, player));

            ServerPlayer digger = Game.player(WORLD, at.offset(0, 0, 2));
            // Ten excavations but no quest advancements: the expected reply is the tablet hint,
            // with no welcome, so digging alone does not skip the quest steps.
            Ledger.set(digger, Excavation.OBJECTIVE, 10);
            assertEquals(List.of("[chat] Find a bilingual tablet and learn a script."), meet(archivist, digger));

            // Day one (24000 ticks) is expected to be in season: a newcomer is handed the Egyptian
            // commission instead of a greeting or hint.
            WORLD.setDayTime(24000L);
            ServerPlayer newcomer = Game.player(WORLD, at.offset(2, 0, 0));
            assertEquals(List.of("[chat] The museum wants 3 Egyptian finds."), meet(archivist, newcomer));
        } finally {
            WORLD.setDayTime(time);
        }
    }

    @Test
    void theArchivistRestocksByRankAndStandingAndEachTradeRaisesStanding() {
        BlockPos at = Game.area(WORLD);
        ArchivistEntity archivist = NatyheimEntities.ARCHIVIST.get().spawn(WORLD, at, EntitySpawnReason.STRUCTURE);
        ServerPlayer novice = Game.player(WORLD, at.offset(0, 0, -2));
        ServerPlayer expert = Game.player(WORLD, at.offset(0, 0, 2));
        // The expert has 50 excavations and a Standing of 6; the novice has neither.
        Ledger.set(expert, Excavation.OBJECTIVE, 50);
        Standing.adjust(expert, 6);

        meet(archivist, novice);
        assertEquals(12, archivist.getOffers().size());
        assertFalse(sells(archivist.getOffers(), NatyheimItems.ANALYSIS_LENS.get()));
        assertEquals(6, relicPrice(archivist.getOffers()));
        // The novice is the trading player after meet, so this trade lifts the novice's Standing
        // from 0 to 1.
        archivist.notifyTrade(archivist.getOffers().get(0));
        assertEquals(1, Standing.of(novice));

        meet(archivist, expert);
        // Rank and Standing widen the stock: the expert sees 15 offers including the oracle bones,
        // still no spirit lantern, and 10 paid for a Norse relic.
        assertEquals(15, archivist.getOffers().size());
        assertTrue(sells(archivist.getOffers(), NatyheimItems.ORACLE_BONES.get()));
        assertFalse(sells(archivist.getOffers(), NatyheimItems.SPIRIT_LANTERN.get()));
        assertEquals(10, relicPrice(archivist.getOffers()));
        archivist.notifyTrade(archivist.getOffers().get(3));
        // The trade moves only the expert, 6 to 7; the novice stays at 1.
        assertEquals(7, Standing.of(expert));
        assertEquals(1, Standing.of(novice));

        meet(archivist, novice);
        // Meeting the novice again rebuilds the novice's stock: back to 12 offers, the first of
        // them unused.
        assertEquals(12, archivist.getOffers().size());
        assertEquals(0, archivist.getOffers().get(0).getUses());
    }

    @Test
    void theArchivistReviewsTheCasesAroundAndAwardsTheirThemeOnce() {
        BlockPos at = Game.area(WORLD);
        ServerPlayer player = Game.player(WORLD, at.offset(0, 0, -2));
        BlockPos[] cases = {at.offset(3, 0, 0), at.offset(-3, 0, 0), at.offset(0, 0, 3), at.offset(0, 0, -5)};
        // Two Norse pieces, one Egyptian and one forged Samurai piece, all examined and dated,
        // each put in its case by the player's use.
        ItemStack[] pieces = {piece(Culture.NORSE, false, true, true), piece(Culture.NORSE, false, true, true),
                piece(Culture.EGYPT, false, true, true), piece(Culture.SAMURAI, true, true, true)};
        for (int i = 0; i < cases.length; i++) {
            WORLD.setBlockAndUpdate(cases[i], NatyheimBlocks.DISPLAY_CASE.get().defaultBlockState());
            Game.use(player, pieces[i], cases[i]);
        }
        ArchivistEntity archivist = NatyheimEntities.ARCHIVIST.get().spawn(WORLD, at, EntitySpawnReason.STRUCTURE);
        // Contact is the two-peoples theme, so the forged Samurai piece does not add a third
        // people; the award brings Standing to 4 and completes both exhibit/contact and
        // quest/exhibit.
        assertTrue(meet(archivist, player).contains("[chat] Contact: two peoples meet in your cases."));
        assertEquals(4, Standing.of(player));
        assertTrue(Game.done(player, "exhibit/contact"));
        assertTrue(Game.done(player, "quest/exhibit"));
        // A second meeting neither announces the theme again nor raises Standing, so the theme is
        // awarded once.
        assertFalse(meet(archivist, player).contains("[chat] Contact: two peoples meet in your cases."));
        assertEquals(4, Standing.of(player));
    }

    @Test
    void theFenceStocksPerCustomerAndEachDealCostsStandingWithADoubt() {
        BlockPos at = Game.area(WORLD);
        FenceEntity fence = NatyheimEntities.FENCE.get().spawn(WORLD, at, EntitySpawnReason.STRUCTURE);
        ServerPlayer expert = Game.player(WORLD, at.offset(0, 0, -2));
        ServerPlayer other = Game.player(WORLD, at.offset(0, 0, 2));
        // Only the expert has Norse expertise (25) and carries a forged Norse piece; the other
        // player carries a forged Egyptian piece.
        expert.getInventory().add(piece(Culture.NORSE, true, false, false));
        Ledger.set(expert, Expertise.objectiveOf(Culture.NORSE), 25);
        other.getInventory().add(piece(Culture.EGYPT, true, false, false));

        meet(fence, expert);
        MerchantOffers offers = fence.getOffers();
        // The expert's stock holds 27 offers; taking offer 1 costs 2 Standing and, with the forged
        // Norse piece carried, draws the doubt.
        assertEquals(27, offers.size());
        MerchantOffer first = offers.get(1);
        fence.notifyTrade(first);
        assertEquals(-2, Standing.of(expert));
        assertEquals(List.of("[chat] I know Norse work. This one I doubt."), Game.said(expert));
        meet(fence, expert);
        // Meeting the expert again keeps the very same offer object with its use counted, so stock
        // is kept per customer between meetings.
        assertSame(first, fence.getOffers().get(1));
        assertEquals(1, first.getUses());

        meet(fence, other);
        // The other customer gets a separate stock in which offer 1 is unused.
        assertEquals(0, fence.getOffers().get(1).getUses());
        fence.interact(expert, InteractionHand.MAIN_HAND); // while the other still trades
        // Because meet was skipped, the other player is still the trading player: the 2 Standing
        // are taken from the other, the expert stays at -2, and the other, with no recorded
        // expertise, hears no doubt.
        fence.notifyTrade(fence.getOffers().get(1));
        assertEquals(-2, Standing.of(other));
        assertEquals(-2, Standing.of(expert));
        assertEquals(List.of(), Game.said(other));
    }

    @Test
    void sellingAClaimedRelicToTheFenceRaisesItsGhost() {
        BlockPos at = Game.area(WORLD);
        FenceEntity fence = NatyheimEntities.FENCE.get().spawn(WORLD, at, EntitySpawnReason.STRUCTURE);
        ServerPlayer player = Game.player(WORLD, at.offset(0, 0, -2));
        ItemStack relic = piece(Culture.VAEL, false, false, false);
        // This sale goes through trade directly rather than notifyTrade.
        relic.set(NatyheimComponents.claimed(), true);
        meet(fence, player);
        fence.trade(relic);
        // The sold stack is emptied, the seller loses 6 Standing, and exactly one ghost, of the
        // Vael culture, is expected within 6 blocks of the Fence.
        assertTrue(relic.isEmpty());
        assertEquals(-6, Standing.of(player));
        assertEquals(List.of(Culture.VAEL), WORLD.getEntitiesOfClass(CultureGhost.class, new AABB(at).inflate(6)).stream().map(CultureGhost::culture).toList());
    }

    @Test
    void aCultureTraderRaisesStandingUnlessSheSpotsAForgeryOfHers() {
        BlockPos at = Game.area(WORLD);
        ServerPlayer player = Game.player(WORLD, at.offset(0, 0, -2));
        // As the caravan pitches her: made, placed, given her people.
        CultureTraderEntity trader = NatyheimEntities.CULTURE_TRADER.get().create(WORLD, EntitySpawnReason.STRUCTURE);
        // Placed at the block's centre and added to the world before any culture is set.
        trader.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
        WORLD.addFreshEntity(trader);
        trader.setCulture(Culture.EGYPT);
        // Setting the culture is expected to give the custom name and a stock of six offers, the
        // first buying an Egyptian relic and the last selling a bilingual tablet.
        assertEquals("Egyptian Trader", trader.getCustomName().getString());
        MerchantOffers offers = trader.getOffers();
        assertEquals(6, offers.size());
        assertTrue(offers.get(0).getCostA().is(NatyheimItems.relic(Culture.EGYPT).get()));
        assertTrue(offers.get(5).getResult().is(NatyheimItems.BILINGUAL_TABLET.get()));

        // Forgeries of another people, or with a provenance, pass.
        player.getInventory().add(piece(Culture.NORSE, true, false, false));
        player.getInventory().add(piece(Culture.EGYPT, true, false, true));
        meet(trader, player);
        // The forged Norse piece is not of her people and the forged Egyptian one is dated, so
        // both trades pass and Standing rises to 2.
        trader.notifyTrade(offers.get(0));
        trader.notifyTrade(offers.get(1));
        assertEquals(2, Standing.of(player));
        // With an undated forged Egyptian piece now carried too, the next trade takes Standing
        // from 2 to -1; the only line said over the three trades is the offer below.
        player.getInventory().add(piece(Culture.EGYPT, true, false, false));
        trader.notifyTrade(offers.get(1));
        assertEquals(-1, Standing.of(player));
        assertEquals(List.of("[chat] I have something you may want."), Game.said(player));

        // A fresh trader loaded from the saved data keeps the Egyptian culture.
        ValueOutput saved = new ValueOutput();
        trader.saveWithoutId(saved);
        CultureTraderEntity loaded = NatyheimEntities.CULTURE_TRADER.get().create(WORLD, EntitySpawnReason.STRUCTURE);
        loaded.load(new ValueInput(saved.json));
        assertEquals(Culture.EGYPT, loaded.culture());
    }
}
