/*
 * Tests timed world events: codex effects, the echo storm, the caravan, falling stars, sandstorms,
 * ash, landslides, rain erosion, deep stone finds, the dig season and mob scaling. Each test
 * builds the ground it needs, adds players and ticks the server to the moment the event checks.
 * tickAt moves the game clock so that the next tick lands on an event's phase, and until repeats
 * that until a player is told something. Tests that switch a level's biome, rain, day time or a
 * Config flag put it back in a finally block, because the levels are shared. RuinsTest also uses
 * leave to remove the players it adds.
 */
package bribetro.natyheim.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.natyheim.Config;
import bribetro.natyheim.Game;
import bribetro.natyheim.block.NatyheimPortalBlock;
import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.entity.CultureTraderEntity;
import bribetro.natyheim.entity.EchoSovereign;
import bribetro.natyheim.entity.FenceEntity;
import bribetro.natyheim.registry.NatyheimBlocks;
import bribetro.natyheim.registry.NatyheimEntities;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class WorldEventsTest {
    private static final ServerLevel OVERWORLD = Game.overworld();
    private static final ServerLevel TRIALS = Game.SERVER.getLevel(NatyheimPortalBlock.TRIALS);

    /** Moves the level's clock on so that the next server tick falls on the phase of the period, and runs it. */
    static void tickAt(ServerLevel level, long period, long phase) {
        // Adds how far the clock is short of phase - 1, so the single tick lands on phase. With
        // period 20, phase 0 and game time 105, floorMod(-106, 20) is 14: the clock becomes 119
        // and the tick makes it 120, a multiple of 20. If the clock already sits at phase - 1,
        // nothing is added.
        level.gameTime += Math.floorMod(phase - 1 - level.gameTime, period);
        Game.tick(1);
    }

    /** Runs the ticks at the phase, at most tries of them, until the player is told something; what it was told. */
    private static List<String> until(ServerPlayer player, int tries, long period, long phase) {
        List<String> said = List.of();
        // Stops at the first tick that tells the player anything; after tries ticks with no
        // message it returns the empty list.
        for (int i = 0; i < tries && said.isEmpty(); i++) {
            tickAt((ServerLevel) player.level(), period, phase);
            said = Game.said(player);
        }
        return said;
    }

    private static void grant(ServerPlayer player, Identifier advancement) {
        // Awards the advancement's criterion named "found" through the server's advancement list.
        player.getAdvancements().award(Game.SERVER.getAdvancements().get(advancement), "found");
    }

    private static void fill(ServerLevel level, BlockPos from, BlockPos to, Block block) {
        // Each position is made immutable because betweenClosed hands out one mutable position
        // that it moves at every step.
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) level.setBlockAndUpdate(pos.immutable(), block.defaultBlockState());
    }

    private static List<BlockPos> all(ServerLevel level, BlockPos from, BlockPos to, Block block) {
        List<BlockPos> found = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) if (level.getBlockState(pos).is(block)) found.add(pos.immutable());
        return found;
    }

    static void leave(ServerPlayer player) {
        player.discard();
        // Discarding the entity alone leaves it in the player list, so it is removed there as well
        // and later ticks no longer count it.
        Game.SERVER.getPlayerList().getPlayers().remove(player);
    }

    private static String loot(BlockPos pos) {
        // Reads the loot table id from the block entity's saved custom data.
        return TRIALS.getBlockEntity(pos).saveCustomOnly(null).json.get("LootTable").getAsString();
    }

    @Test
    void codexPagesGrantAmbientEffectsByTheirCount() {
        ServerPlayer player = Game.player(TRIALS, Game.area(TRIALS));
        // Five codex entries give luck but not yet haste; fifteen more, twenty in all, bring night
        // vision.
        for (int i = 0; i < 5; i++) grant(player, CodexProgress.advancementOf(CodexEntries.all().get(i)));
        Game.tick(1);
        assertTrue(player.hasEffect(MobEffects.LUCK));
        assertFalse(player.hasEffect(MobEffects.HASTE));
        for (int i = 5; i < 20; i++) grant(player, CodexProgress.advancementOf(CodexEntries.all().get(i)));
        Game.tick(1);
        // Night vision in its last ten seconds flickers on the client, so it is kept above them.
        assertTrue(player.getEffect(MobEffects.NIGHT_VISION).getDuration() > 200);
    }

    @Test
    void theEchoStormGathersAtTheHeadOfItsCycleInNatyheim() {
        ServerLevel natyheim = Game.SERVER.getLevel(NatyheimPortalBlock.NATYHEIM);
        ServerPlayer player = Game.player(natyheim, Game.area(natyheim));
        // This tick lands on 11999 of the 12000 cycle and must say nothing; the next tick, on a
        // multiple of 12000, brings the storm.
        tickAt(natyheim, 12_000, 11_999);
        assertEquals(List.of(), Game.said(player));
        Game.tick(1);
        assertEquals(List.of("[overlay] A storm gathers."), Game.said(player));
    }

    @Test
    void theCaravanPitchesOnceNearAPlayerAndNotWithWorldEventsOff() {
        OVERWORLD.setDayTime(1000);
        BlockPos camp = Caravan.campOf(OVERWORLD, Caravan.leg(OVERWORLD));
        // Lays a 17 by 17 stone floor at y 63 around the camp; the camp is then looked up again so
        // its position reflects the new ground.
        fill(OVERWORLD, new BlockPos(camp.getX() - 8, 63, camp.getZ() - 8), new BlockPos(camp.getX() + 8, 63, camp.getZ() + 8), Blocks.STONE);
        camp = Caravan.campOf(OVERWORLD, Caravan.leg(OVERWORLD));
        ServerPlayer player = Game.player(OVERWORLD, camp.offset(5, 0, 0));
        try {
            Config.worldEvents = false;
            // With world events off, a tick at the start of a 600-tick period must leave the camp
            // empty.
            tickAt(OVERWORLD, 600, 0);
            assertTrue(OVERWORLD.getBlockState(camp.above()).isAir());
        } finally {
            Config.worldEvents = true;
        }
        // 1800 ticks cover three 600-tick periods with events on, yet the assertions below allow
        // exactly one trader and one fence.
        Game.tick(1800);
        assertTrue(OVERWORLD.getBlockState(camp.above()).is(Blocks.CAMPFIRE));
        AABB around = new AABB(camp).inflate(8);
        List<CultureTraderEntity> traders = OVERWORLD.getEntitiesOfClass(CultureTraderEntity.class, around);
        assertEquals(1, traders.size());
        // The trader's culture is chosen by the leg modulo 7, so leg 9 would give index 2.
        assertEquals(Culture.ALL.get((int) (Caravan.leg(OVERWORLD) % 7)), traders.get(0).culture());
        assertEquals(1, OVERWORLD.getEntitiesOfClass(FenceEntity.class, around).size());
        assertEquals(List.of("[chat] You find a caravan camp."), Game.said(player));
    }

    @Test
    void aStarFallsOnAClearNightLandsStarMetalAndCoolsLater() {
        BlockPos spot = Game.area(OVERWORLD);
        List<ServerPlayer> watchers = new ArrayList<>();
        long day = OVERWORLD.getOverworldClockTime();
        OVERWORLD.setDayTime(14_000);
        OVERWORLD.gameTime += 48_000; // past the cooldown of any star that fell before
        try {
            for (int i = 0; i < 30; i++) watchers.add(Game.player(OVERWORLD, spot)); // each rolls for a star
            // Checks at phase 0 of a 20-tick period, up to 2000 times, for the first watcher's
            // message, which must name a direction.
            List<String> said = until(watchers.get(0), 2000, 20, 0);
            assertTrue(said.size() == 1 && said.get(0).matches("\\[chat] A star falls to the [a-z]+!"), said.toString());
            // Only the first watcher stays, so the landing message read next is that watcher's
            // own.
            watchers.subList(1, 30).forEach(WorldEventsTest::leave);
            Game.tick(90);
            Matcher landed = Pattern.compile("The star came down at (-?\\d+), (-?\\d+)").matcher(Game.said(watchers.get(0)).toString());
            assertTrue(landed.find());
            Block ore = NatyheimBlocks.METAL_BLOCKS.get("star_metal_ore").get();
            // Climbs the column at the landing x and z from y -90 up toward 100 to the first star
            // metal ore, which must sit on magma.
            BlockPos cluster = new BlockPos(Integer.parseInt(landed.group(1)), -90, Integer.parseInt(landed.group(2)));
            while (cluster.getY() < 100 && !OVERWORLD.getBlockState(cluster).is(ore)) cluster = cluster.above();
            assertTrue(OVERWORLD.getBlockState(cluster.below()).is(Blocks.MAGMA_BLOCK));
            Game.tick(1800);
            // After 1800 more ticks the ore has cooled to stone and the magma to blackstone.
            assertTrue(OVERWORLD.getBlockState(cluster).is(Blocks.STONE));
            assertTrue(OVERWORLD.getBlockState(cluster.below()).is(Blocks.BLACKSTONE));
        } finally {
            watchers.forEach(WorldEventsTest::leave);
            OVERWORLD.setDayTime(day);
        }
    }

    @Test
    void aDesertSandstormSlowsThoseUnderOpenSkyAndUncoversFinds() {
        BlockPos open = Game.area(TRIALS), roofed = Game.area(TRIALS);
        // A 45 by 45 layer of sand lies under the open spot, and the roofed spot gets a single
        // stone three blocks above it.
        fill(TRIALS, open.offset(-22, -1, -22), open.offset(22, -1, 22), Blocks.SAND);
        TRIALS.setBlockAndUpdate(roofed.above(3), Blocks.STONE.defaultBlockState());
        ServerPlayer outside = Game.player(TRIALS, open), inside = Game.player(TRIALS, roofed);
        tickAt(TRIALS, 26_000, 17_000);
        // In the plains biome, the tick at phase 17000 of the 26000-tick cycle brings no storm.
        assertEquals(List.of(), Game.said(outside));
        TRIALS.biome = Biomes.DESERT;
        try {
            tickAt(TRIALS, 26_000, 17_000);
            assertEquals(List.of("[overlay] A sandstorm rises."), Game.said(outside));
            assertTrue(outside.hasEffect(MobEffects.SLOWNESS));
            assertFalse(inside.hasEffect(MobEffects.SLOWNESS));
            // Phase 18999 is the storm's last tick, after which it reports its finds.
            tickAt(TRIALS, 26_000, 18_999);
        } finally {
            TRIALS.biome = Biomes.PLAINS;
        }
        // The closing message is read after the biome has been put back; exactly three suspicious
        // sand blocks with the topsoil archaeology table lie in the sand layer.
        assertEquals(List.of("[overlay] The sandstorm uncovered something."), Game.said(outside));
        List<BlockPos> finds = all(TRIALS, open.offset(-22, -1, -22), open.offset(22, -1, 22), Blocks.SUSPICIOUS_SAND);
        assertEquals(3, finds.size());
        for (BlockPos find : finds) assertEquals("natyheim:archaeology/topsoil", loot(find));
    }

    @Test
    void ashFallsUnderTheNethersRoofAndUncoversFindsInItsSoulSand() {
        ServerLevel nether = Game.SERVER.getLevel(Level.NETHER);
        BlockPos floor = Game.area(nether);
        fill(nether, floor.offset(-22, -1, -22), floor.offset(22, -1, 22), Blocks.SOUL_SAND);
        // Slowness applies even under this stone roof 60 blocks up, unlike the sandstorm.
        fill(nether, floor.offset(-22, 60, -22), floor.offset(22, 60, 22), Blocks.STONE); // the roof
        ServerPlayer player = Game.player(nether, floor);
        nether.biome = Biomes.SOUL_SAND_VALLEY;
        try {
            tickAt(nether, 26_000, 17_000);
            assertEquals(List.of("[overlay] Ash begins to fall."), Game.said(player));
            assertTrue(player.hasEffect(MobEffects.SLOWNESS));
            tickAt(nether, 26_000, 18_999);
        } finally {
            nether.biome = Biomes.PLAINS;
        }
        // Ash ends with the same message as the sandstorm, and its finds are suspicious gravel in
        // the soul sand.
        assertEquals(List.of("[overlay] The sandstorm uncovered something."), Game.said(player));
        assertEquals(3, all(nether, floor.offset(-22, -1, -22), floor.offset(22, -1, 22), Blocks.SUSPICIOUS_GRAVEL).size());
    }

    @Test
    void rainOnASlopeSlidesItsSoftGroundIntoBuriedFinds() {
        BlockPos c = Game.area(TRIALS).offset(0, 0, 300);
        // Each column dx is a 65-block row of dirt at height 6 + dx, making a slope that rises one
        // block for each block east, placed 300 blocks along z from the area.
        for (int dx = -32; dx <= 32; dx++) fill(TRIALS, c.offset(dx, 6 + dx, -32), c.offset(dx, 6 + dx, 32), Blocks.DIRT);
        // The player stands one block above the slope's dirt at dx 0.
        ServerPlayer player = Game.player(TRIALS, c.above(7));
        // In dry weather, 60 checks at phase 0 of a 400-tick period must report nothing.
        assertEquals(List.of(), until(player, 60, 400, 0));
        TRIALS.raining = true;
        List<String> said;
        try {
            said = until(player, 200, 400, 0);
        } finally {
            TRIALS.raining = false;
        }
        Matcher at = Pattern.compile("A landslide at (-?\\d+) (-?\\d+) (-?\\d+) uncovered").matcher(said.toString());
        assertTrue(at.find(), said.toString());
        BlockPos top = new BlockPos(Integer.parseInt(at.group(1)), Integer.parseInt(at.group(2)), Integer.parseInt(at.group(3)));
        // The three finds step one block down and one block west at a time, following the slope
        // down from the reported top.
        for (int step = 0; step < 3; step++) assertEquals("natyheim:archaeology/topsoil", loot(top.offset(-step, -step, 0)));
        assertEquals(3, all(TRIALS, c.offset(-32, -40, -32), c.offset(32, 40, 32), Blocks.SUSPICIOUS_GRAVEL).size());
    }

    @Test
    void rainErodesSurfaceFindsAboveABuriedDeposit() {
        BlockPos spot = Game.area(TRIALS);
        TRIALS.setBlockAndUpdate(spot.offset(-2, -1, -2), Blocks.SUSPICIOUS_GRAVEL.defaultBlockState());
        ServerPlayer player = Game.player(TRIALS, spot);
        TRIALS.raining = true;
        try {
            // Checks at phase 0 of a 223-tick period, up to 300 times, until the wash-out message
            // arrives; the buried gravel sits two blocks off on x and z and one block below the
            // spot.
            assertEquals(List.of("[overlay] Rain has washed something out of the ground nearby."), until(player, 300, 223, 0));
        } finally {
            TRIALS.raining = false;
        }
        int finds = all(TRIALS, spot.offset(-8, 0, -8), spot.offset(8, 0, 8), NatyheimBlocks.SURFACE_FIND.get()).size();
        // One to three surface finds appear in the 17 by 17 square at the spot's height.
        assertTrue(finds >= 1 && finds <= 3, "finds " + finds);
    }

    @Test
    void deepStoneStirsIntoAFindOnlyAfterTheSovereignFalls() {
        // Works 64 blocks below the area, with a 25 by 25 deepslate bed 7 blocks deep under the
        // spot.
        BlockPos spot = Game.area(TRIALS).below(64);
        fill(TRIALS, spot.offset(-12, -7, -12), spot.offset(12, -1, 12), Blocks.DEEPSLATE);
        ServerPlayer player = Game.player(TRIALS, spot);
        // While the sovereign is alive, 60 checks at phase 0 of a 1201-tick period stir nothing.
        assertEquals(List.of(), until(player, 60, 1201, 0));
        EchoSovereign sovereign = NatyheimEntities.ECHO_SOVEREIGN.get().spawn(TRIALS, spot.above(), EntitySpawnReason.TRIGGERED);
        // The damage is credited to the player; the next line reads and drops the messages it
        // causes, so only the stirring is checked.
        sovereign.hurtServer(TRIALS, new DamageSource(DamageTypes.PLAYER_ATTACK, player), 1000);
        Game.said(player);
        assertEquals(List.of("[overlay] The ground stirs."), until(player, 250, 1201, 0));
        // Exactly one suspicious gravel block forms, in the bed or up to two blocks above the
        // spot.
        assertEquals(1, all(TRIALS, spot.offset(-12, -7, -12), spot.offset(12, 2, 12), Blocks.SUSPICIOUS_GRAVEL).size());
    }

    @Test
    void theDigSeasonIsAnnouncedOnTheFirstTickOfItsOpeningDay() {
        ServerPlayer player = Game.player(TRIALS, Game.area(TRIALS));
        // Sets the clock one tick before the start of day 12, so the tick lands on the first tick
        // of that day.
        TRIALS.setDayTime(24_000L * 12 - 1);
        Game.tick(1);
        assertEquals(List.of("[chat] The dig season opens."), Game.said(player));
        // Puts the day time back for the other tests that share this level.
        TRIALS.setDayTime(1000);
    }

    @Test
    void mobsInTheTrialsAreScaledToTheParty() {
        BlockPos spot = Game.area(TRIALS);
        Game.player(TRIALS, spot);
        Game.player(TRIALS, spot);
        Mob alone = EntityType.HUSK.spawn(OVERWORLD, Game.area(OVERWORLD), EntitySpawnReason.SPAWNER);
        Mob scaled = EntityType.HUSK.spawn(TRIALS, spot.offset(3, 0, 0), EntitySpawnReason.SPAWNER);
        // With two players in the trials, a husk spawned there has 1.12 times the max health of an
        // overworld husk, within 0.001, and it starts at that full health.
        assertEquals(alone.getMaxHealth() * 1.12, scaled.getMaxHealth(), 1e-3);
        assertEquals(scaled.getMaxHealth(), scaled.getHealth(), 1e-3);
    }
}
