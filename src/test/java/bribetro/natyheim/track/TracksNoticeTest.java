/*
 * Checks that periodic server ticks note what a player carries and what filled exhibits stand near
 * them, read back as scoreboard counts and milestones. Both tests share one level from the TRIALS
 * dimension, and each places its own player at a spot from Game.area. tickAt moves that level's
 * clock so the tick runs on a chosen phase of a 200-tick period: phase 0 for the carried-item
 * test, phase 100 for the exhibit test. count then reads the resulting score.
 */
package bribetro.natyheim.track;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.block.DisplayCaseBlockEntity;
import bribetro.natyheim.block.NatyheimPortalBlock;
import bribetro.natyheim.block.RelicPedestalBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.scores.Scoreboard;
import org.junit.jupiter.api.Test;

class TracksNoticeTest {
    /**
     * Shared by both tests; tickAt only ever moves its gameTime forward, never back.
     */
    private static final ServerLevel LEVEL = Game.SERVER.getLevel(NatyheimPortalBlock.TRIALS);

    /** Moves the level's clock so that the next server tick falls on the phase of the period, and runs it. */
    private static void tickAt(long period, long phase) {
        // Adds the ticks needed to reach one below the phase. For gameTime 350, period 200 and
        // phase 100, floorMod(-251, 200) is 149, so gameTime becomes 499, and 499 + 1 = 500, which
        // is 100 mod 200. floorMod rather than % keeps the step in 0..period-1 even when the
        // difference is negative, and a clock already on phase - 1 moves by 0.
        LEVEL.gameTime += Math.floorMod(phase - 1 - LEVEL.gameTime, period);
        Game.tick(1);
    }

    private static int count(ServerPlayer player, String objective) {
        Scoreboard scores = LEVEL.getScoreboard();
        return scores.getOrCreatePlayerScore(player, scores.getObjective(objective)).get();
    }


    private static ItemStack natyheim(String item) {
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Natyheim.id(item)));
    }

    private static void place(BlockPos pos, String block) {
        LEVEL.setBlockAndUpdate(pos, BuiltInRegistries.BLOCK.getValue(Natyheim.id(block)).defaultBlockState());
    }

    @Test
    void carriedMetalWorkIsNotedAsSmithMilestones() {
        ServerPlayer player = Game.player(LEVEL, Game.area(LEVEL));
        // Of these three items, the assertions below let only the bronze ingot count, so the amber
        // and the iron ingot show that not every carried item is noted.
        player.getInventory().add(natyheim("bronze_ingot"));
        player.getInventory().add(natyheim("amber"));
        player.getInventory().add(new ItemStack(Items.IRON_INGOT));
        tickAt(200, 0);
        assertTrue(Game.done(player, "milestone/forged_bronze_ingot"));
        // Holding the ingot must not also credit the raw bronze milestone.
        assertFalse(Game.done(player, "milestone/forged_raw_bronze"));
        assertEquals(1, count(player, "natyheim.forged"));
        // The bronze ingot is still carried on the second tick, yet forged only goes from 1 to 2,
        // so an item already noted is not counted again.
        player.getInventory().add(natyheim("star_metal_sword"));
        tickAt(200, 0);
        assertTrue(Game.done(player, "milestone/forged_star_metal_sword"));
        assertEquals(2, count(player, "natyheim.forged"));
    }

    @Test
    void filledExhibitsWithinTwelveBlocksRaiseCurator() {
        BlockPos spot = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, spot);
        // Exhibits at several offsets, one of them 13 blocks out along x. There are also two
        // display cases and a pedestal, and all but one display case start empty.
        place(spot.offset(3, 0, 0), "restored_vase_norse");
        place(spot.offset(-12, 4, 12), "restored_vase_egypt");
        place(spot.offset(13, 0, 0), "restored_vase_vael");
        place(spot.offset(0, 5, 0), "restored_vase_vael");
        place(spot.offset(0, 0, 3), "display_case");
        place(spot.offset(0, 0, -3), "display_case");
        place(spot.offset(-3, 0, 0), "relic_pedestal");
        ((DisplayCaseBlockEntity) LEVEL.getBlockEntity(spot.offset(0, 0, 3))).show(natyheim("relic_norse"));
        // Phase 100 of the 200-tick period is the phase this check is run on here.
        tickAt(200, 100);
        assertEquals(3, count(player, "natyheim.curated"));
        ((RelicPedestalBlockEntity) LEVEL.getBlockEntity(spot.offset(-3, 0, 0))).setRelic(natyheim("relic_egypt"));
        // Filling only the pedestal takes the count from 3 to 4, not to 3 plus a fresh full count,
        // so the exhibits noted on the first tick are not added again.
        tickAt(200, 100);
        assertEquals(4, count(player, "natyheim.curated"));
    }
}
