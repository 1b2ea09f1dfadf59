/*
 * Tests commissions, expeditions, curses and fragile finds in the overworld. find builds examined
 * amber with a culture and a provenance, and ruin adds a structure start by hand; tests remove
 * that start again in finally blocks. Day time and Config switches are restored there as well, so
 * later tests see the defaults.
 */
package bribetro.natyheim.dig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.natyheim.Config;
import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.registry.NatyheimBlocks;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimItems;
import bribetro.natyheim.track.Track;
import bribetro.natyheim.track.Tracks;
import bribetro.natyheim.trade.Standing;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import org.junit.jupiter.api.Test;

class DigRulesTest {
    private static final ServerLevel LEVEL = Game.overworld();

    /** A ruin of the culture, 2 blocks around the spot. */
    private static StructureStart ruin(Culture culture, BlockPos at) {
        // The structure id is the culture's serialized name followed by "_ruin", and the piece
        // spans y 30 to 70.
        StructureStart start = new StructureStart(RegistryAccess.INSTANCE.lookupOrThrow(Registries.STRUCTURE)
                .getValue(Natyheim.id(culture.getSerializedName() + "_ruin")), new ChunkPos(at.getX() >> 4, at.getZ() >> 4), 0,
                List.of(new StructurePiece(new BoundingBox(at.getX() - 2, 30, at.getZ() - 2, at.getX() + 2, 70, at.getZ() + 2))));
        LEVEL.structureManager().starts.add(start);
        return start;
    }

    /** An examined find of the culture with a provenance, the flag (if any) turned. */
    private static ItemStack find(Culture culture, DataComponentType<Boolean> flag) {
        ItemStack find = new ItemStack(NatyheimItems.AMBER.get());
        find.set(NatyheimComponents.origin(), culture);
        find.set(NatyheimComponents.examined(), true);
        find.set(NatyheimComponents.provenance(), new Provenance("", "ruin", 15, false));
        // The flag is set to true, except examined, which is set to false: passing examined()
        // yields an unexamined find, and null leaves a find that qualifies.
        if (flag != null) find.set(flag, flag != NatyheimComponents.examined());
        return find;
    }

    @Test
    void aCommissionIsOpenOnlyInSeasonAndFilledOnlyWithEnoughQualifyingPieces() {
        long was = LEVEL.getOverworldClockTime();
        ServerPlayer player = Game.player(LEVEL, Game.area(LEVEL));
        try {
            // Day 5 is outside the season, so hand refuses and there is no banner.
            LEVEL.setDayTime(24_000L * 5);
            assertFalse(Commission.hand(LEVEL, player));
            assertNull(DigSeason.banner(LEVEL));
            // Day 1 of the first commission, which wants three Egyptian pieces.
            LEVEL.setDayTime(24_000L + 100);
            assertEquals("The dig season is open.", DigSeason.banner(LEVEL).getString());
            ItemStack undated = find(Culture.EGYPT, null);
            // Removing the provenance from a fresh find makes it undated.
            undated.remove(NatyheimComponents.provenance());
            // Slots 0, 6 and 7 qualify; the others are forged, a replica, unexamined, Norse or
            // undated.
            List<ItemStack> slots = List.of(find(Culture.EGYPT, null), find(Culture.EGYPT, NatyheimComponents.forged()),
                    find(Culture.EGYPT, NatyheimComponents.replica()), find(Culture.EGYPT, NatyheimComponents.examined()),
                    find(Culture.NORSE, null), undated, find(Culture.EGYPT, null), find(Culture.EGYPT, null));
            // Slot 0 holds two, so with only slots 0 to 5 in the inventory there are two
            // qualifying pieces, one short of the three wanted.
            slots.get(0).setCount(2);
            for (int i = 0; i < 6; i++) player.getInventory().setItem(i, slots.get(i));
            // Too few pieces still returns true, but hand only says what the museum wants and
            // takes nothing, as the unchanged count of 2 shows.
            assertTrue(Commission.hand(LEVEL, player));
            assertEquals(List.of("[chat] The museum wants 3 Egyptian finds."), Game.said(player));
            assertEquals(2, slots.get(0).getCount());

            player.getInventory().setItem(6, slots.get(6));
            player.getInventory().setItem(7, slots.get(7));
            // With slots 6 and 7 added there are four qualifying pieces; three are taken, one from
            // slot 0 and all of slots 6 and 7.
            assertTrue(Commission.hand(LEVEL, player));
            assertEquals(List.of(1, 1, 1, 1, 1, 1, 0, 0), slots.stream().map(ItemStack::getCount).toList());
            // Filling the commission gives 6 standing and 3 trader track points.
            assertEquals(6, Standing.of(player));
            assertEquals(3, Tracks.score(player, Track.TRADER));
            assertEquals("[chat] The Egyptian commission is filled.", Game.said(player).getLast());
        } finally {
            LEVEL.setDayTime(was);
        }
    }

    @Test
    void anExpeditionClosesWithACrewOfTwoAndEveryKindOfWorkAndRewardsEachMember() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer first = Game.player(LEVEL, at.offset(0, 0, 5));
        ServerPlayer second = Game.player(LEVEL, at.offset(0, 0, 6));
        StructureStart start = ruin(Culture.ASHKAR, at);
        try {
            // This wall is given 5 blocks from the ruin's centre, outside its 2-block box; the
            // site closes only on the second player's wall at the centre.
            Expedition.contribute(LEVEL, first, at.offset(0, 0, 5), Expedition.Work.WALL);
            for (int i = 0; i < 10; i++) Expedition.contribute(LEVEL, first, at, Expedition.Work.TRENCH);
            for (int i = 0; i < 3; i++) Expedition.contribute(LEVEL, first, at, Expedition.Work.BENCH);
            Expedition.contribute(LEVEL, second, at, Expedition.Work.TRENCH);
            // Up to this point the first player has been told nothing.
            assertTrue(Game.said(first).isEmpty());
            Expedition.contribute(LEVEL, second, at, Expedition.Work.WALL);
            for (ServerPlayer member : List.of(first, second)) {
                List<String> said = Game.said(member);
                assertEquals(List.of("[chat] The expedition closes with a crew of 2.", "[chat] Show the finds in a display case."),
                        said.subList(said.size() - 2, said.size()));
                // Both members get the same rewards: 3 standing, 11 digger points and the
                // expedition advancement.
                assertEquals(3, Standing.of(member));
                assertEquals(11, Tracks.score(member, Track.DIGGER));
                assertTrue(member.getAdvancements().getOrStartProgress(Game.SERVER.getAdvancements().get(Natyheim.id("quest/expedition"))).isDone());
            }
            // The closed site starts a fresh tally.
            Expedition.contribute(LEVEL, first, at, Expedition.Work.WALL);
            assertTrue(Game.said(first).isEmpty());
        } finally {
            LEVEL.structureManager().starts.remove(start);
        }
    }

    @Test
    void aCurseDeepensToThreeBringsUnluckOnTheTickAndLiftsStepByStep() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, 5));
        StructureStart start = ruin(Culture.VAEL, at);
        try {
            Config.curses = false;
            // With curses switched off, disturbing the ruin adds nothing.
            Curses.disturbed(LEVEL, player, at);
            assertEquals(0, Curses.level(player));
            Config.curses = true;
            // Four disturbances stop at level 3, owed to the ruin's culture.
            for (int i = 0; i < 4; i++) Curses.disturbed(LEVEL, player, at);
            assertEquals(3, Curses.level(player));
            assertEquals(Culture.VAEL, Curses.owed(player));
        } finally {
            Config.curses = true;
            LEVEL.structureManager().starts.remove(start);
        }
        Game.tick(1);
        // The effect is applied on the next tick; curse level 3 shows as Unluck amplifier 2,
        // because amplifiers count from 0.
        assertEquals(2, player.getEffect(MobEffects.UNLUCK).getAmplifier());
        // Each lift removes one level, so three succeed and a fourth, once no curse is left,
        // fails.
        for (int i = 0; i < 3; i++) assertTrue(Curses.lift(LEVEL, player, at));
        assertFalse(Curses.lift(LEVEL, player, at));
    }

    @Test
    void aFragileFindWarnsAStrokeEarlierOnAMethodicalDigAndOnlyWhileTheSwitchIsOn() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, 5));
        ItemStack relic = new ItemStack(NatyheimItems.relic(Culture.NORSE).get());
        // With no camp around, the stroke returns 2 and gives no warning.
        assertEquals(2, Fragile.stroke(LEVEL, player, at, relic, 1, 5));
        assertTrue(Game.said(player).isEmpty());
        // A dig tent, a conservation bench and four survey pegs within 7 blocks make the dig
        // methodical, and the same stroke now warns.
        LEVEL.setBlockAndUpdate(at.offset(3, 0, 0), NatyheimBlocks.DIG_TENT.get().defaultBlockState());
        LEVEL.setBlockAndUpdate(at.offset(4, 0, 0), NatyheimBlocks.CONSERVATION_BENCH.get().defaultBlockState());
        for (int i = 0; i < 4; i++) LEVEL.setBlockAndUpdate(at.offset(-3 - i, 0, 0), NatyheimBlocks.SURVEY_PEG.get().defaultBlockState());
        assertEquals(2, Fragile.stroke(LEVEL, player, at, relic, 1, 5));
        assertEquals(List.of("[overlay] The find is cracking. Slow down."), Game.said(player));
        assertTrue(Fragile.isFragile(relic));
        try {
            Config.fragileFinds = false;
            // isFragile also depends on Config.fragileFinds, so the same relic is not fragile
            // while that switch is off.
            assertFalse(Fragile.isFragile(relic));
        } finally {
            Config.fragileFinds = true;
        }
    }
}
