/*
 * Drives the trial, portal, monument and ruin blocks through the live server in `Game`. Each test
 * places blocks at its own spot from `Game.area`, ticks the server, and then checks where players
 * ended up, what they were told, their boss bars and the mobs nearby. The helpers take care of the
 * shared plumbing. `level` maps a name to a dimension, `portal` builds a lit portal state, and
 * `tickUntil` ticks until a condition holds or fails the test. `mobs` collects live mobs around a
 * point and `bars` reads boss bar titles as plain text. All tests share the one overworld in
 * `WORLD`.
 */
package bribetro.natyheim.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.entity.ArchivistEntity;
import bribetro.natyheim.entity.EchoSovereign;
import bribetro.natyheim.registry.NatyheimBlocks;
import bribetro.natyheim.registry.NatyheimEntities;
import bribetro.natyheim.registry.NatyheimItems;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class TrialBlocksTest {
    /**
     * Shared by every test, so each test takes a fresh spot from `Game.area` to keep its blocks
     * and mobs apart from the others.
     */
    private static final ServerLevel WORLD = Game.overworld();

    private static ServerLevel level(String path) {
        // Any name other than "trials" resolves to the Natyheim dimension, so a misspelt "trials"
        // silently yields Natyheim.
        return Game.SERVER.getLevel(path.equals("trials") ? NatyheimPortalBlock.TRIALS : NatyheimPortalBlock.NATYHEIM);
    }

    private static BlockState portal(Culture culture, int tier, NatyheimPortalBlock.Dest dest) {
        // Every portal placed by these tests is lit and carries an explicit culture, tier and
        // destination.
        return NatyheimBlocks.PORTAL.get().defaultBlockState().setValue(NatyheimPortalBlock.CULTURE, culture)
                .setValue(NatyheimPortalBlock.TIER, tier).setValue(NatyheimPortalBlock.DEST, dest).setValue(NatyheimPortalBlock.LIT, true);
    }

    private static void award(ServerPlayer player, String id) {
        player.getAdvancements().award(Game.SERVER.getAdvancements().get(Natyheim.id(id)), "found");
    }

    private static void tickUntil(BooleanSupplier done, int max) {
        // The condition is checked before each tick, and the loop stops as soon as it holds. It is
        // checked once more afterwards, so a condition first met on the last allowed tick still
        // passes. With max 110, at most 110 ticks run before the assertion fails with the tick
        // count in its message.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) Game.tick(1);
        assertTrue(done.getAsBoolean(), "not reached in " + max + " ticks");
    }

    private static List<Mob> mobs(ServerLevel level, BlockPos at) {
        // The block's box is grown by 20 on every side, giving a cube 41 blocks across centred on
        // the point. This comfortably holds the 14-block spawn ring checked below. Dead mobs are
        // filtered out, so killed waves drop out of the count at once.
        return level.getEntitiesOfClass(Mob.class, new AABB(at).inflate(20), Mob::isAlive);
    }

    private static List<String> bars(ServerPlayer player) {
        return player.bossBars.stream().map(BossEvent::getName).map(c -> c.getString()).toList();
    }

    @Test
    void aTrialPortalBuildsTheArenaAndPlacesThePlayerAtItsEntry() {
        BlockPos pos = Game.area(WORLD);
        ServerPlayer player = Game.player(WORLD, pos);
        WORLD.setBlockAndUpdate(pos, portal(Culture.EGYPT, 2, NatyheimPortalBlock.Dest.TRIALS));
        Game.tick(1);
        assertSame(level("trials"), player.level());
        // The arena is expected to be laid out along +Z from the entry: the core 18 blocks ahead
        // and the rune seal 36 blocks ahead.
        BlockState core = player.level().getBlockState(player.blockPosition().offset(0, 0, 18));
        assertEquals(Culture.EGYPT, core.getValue(ArenaCoreBlock.CULTURE));
        assertEquals(2, core.getValue(ArenaCoreBlock.TIER));
        assertTrue(player.level().getBlockState(player.blockPosition().offset(0, 0, 36)).getBlock() instanceof RuneSealBlock);
        assertTrue(player.hasEffect(MobEffects.RESISTANCE));
        assertTrue(Game.said(player).contains("[title] The Trial"));
    }

    @Test
    void theGateStaysSealedUntilTheThirdTrialIsDone() {
        BlockPos pos = Game.area(WORLD);
        WORLD.setBlockAndUpdate(pos, portal(Culture.NORSE, 4, NatyheimPortalBlock.Dest.TRIALS));
        ServerPlayer sealed = Game.player(WORLD, pos);
        Game.tick(1);
        assertSame(WORLD, sealed.level());
        assertTrue(Game.said(sealed).contains("[overlay] The Gate is sealed. Clear the third trials first."));
        // The refused player is removed so it cannot also be on the portal when the second player
        // arrives.
        sealed.discard();
        ServerPlayer cleared = Game.player(WORLD, Game.area(WORLD));
        BlockPos core = cleared.blockPosition().offset(2, 0, 0);
        // A tier-3 core beside the player stands in for the third trial. The waves seen in these
        // tests number the tier plus two: three at tier 1, four at tier 2 and five here. Clearing
        // all five counts as clearing the third trial.
        WORLD.setBlockAndUpdate(core, NatyheimBlocks.ARENA_CORE.get().defaultBlockState().setValue(ArenaCoreBlock.TIER, 3));
        for (int wave = 1; wave <= 5; wave++) {
            // Each wave may take up to 110 ticks to spawn. Killing every mob in it lets the core
            // move on to the next wave.
            tickUntil(() -> !mobs(WORLD, core).isEmpty(), 110);
            mobs(WORLD, core).forEach(m -> m.setHealth(0));
        }
        Game.tick(1);
        // The player is moved onto the tier-4 portal only after the trial is cleared, so the Gate
        // now lets it through.
        cleared.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0, 0);
        Game.tick(1);
        assertSame(level("trials"), cleared.level());
        assertEquals(new BlockPos(28694, 66, 4356), cleared.blockPosition());
        assertTrue(Game.said(cleared).contains("[title] The Gate"));
        assertFalse(cleared.level().getEntitiesOfClass(EchoSovereign.class, new AABB(cleared.blockPosition()).inflate(30)).isEmpty());
    }

    @Test
    void theWaygateToNatyheimWantsARelicAndPlacesTheArrival() {
        BlockPos pos = Game.area(WORLD);
        WORLD.setBlockAndUpdate(pos, portal(Culture.NORSE, 1, NatyheimPortalBlock.Dest.NATYHEIM));
        ServerPlayer bare = Game.player(WORLD, pos);
        Game.tick(1);
        assertSame(WORLD, bare.level());
        assertTrue(Game.said(bare).contains("[overlay] The waygate wants a relic."));
        bare.discard();
        // Same spot as the refused player, so the only thing that differs is the relic in the
        // inventory.
        ServerPlayer bearer = Game.player(WORLD, pos);
        // The relic is Vael while the portal is Norse, so any culture's relic satisfies this
        // waygate.
        bearer.getInventory().add(new ItemStack(NatyheimItems.relic(Culture.VAEL).get()));
        Game.tick(1);
        ServerLevel natyheim = level("natyheim");
        assertSame(natyheim, bearer.level());
        // The arrival is scaled down by 16 from the overworld position, using `floorDiv` so that
        // negative coordinates round down (for example x = -1 gives -1 rather than 0), and it
        // always sits at y 100. The return portal is expected at +(4, 2, 1) from that origin and
        // the player five blocks further along z.
        BlockPos origin = new BlockPos(Math.floorDiv(pos.getX(), 16), 100, Math.floorDiv(pos.getZ(), 16));
        BlockState arrival = natyheim.getBlockState(origin.offset(4, 2, 1));
        assertEquals(NatyheimPortalBlock.Dest.BACK, arrival.getValue(NatyheimPortalBlock.DEST));
        assertEquals(origin.offset(4, 2, 6), bearer.blockPosition());
        assertTrue(bearer.hasEffect(MobEffects.SLOW_FALLING));
        assertTrue(Game.said(bearer).contains("[title] Natyheim"));
    }

    @Test
    void theWayBackScalesFromNatyheimElseGoesToTheRecordElseToTheWorldSpawn() {
        ServerLevel natyheim = level("natyheim");
        ServerLevel trials = level("trials");
        BlockPos far = Game.area(natyheim);
        natyheim.setBlockAndUpdate(far, portal(Culture.NORSE, 1, NatyheimPortalBlock.Dest.BACK));
        ServerPlayer home = Game.player(natyheim, far);
        Game.tick(1);
        assertSame(WORLD, home.level());
        // The reverse scaling multiplies the Natyheim x by 16. A portal at x = 5 sends the player
        // to overworld x = 80.
        assertEquals(far.getX() * 16, home.blockPosition().getX());
        assertTrue(Game.said(home).contains("[title] Home"));

        BlockPos pos = Game.area(WORLD);
        WORLD.setBlockAndUpdate(pos, portal(Culture.NORSE, 1, NatyheimPortalBlock.Dest.TRIALS));
        ServerPlayer trialist = Game.player(WORLD, pos);
        Game.tick(1);
        assertSame(trials, trialist.level());
        // The return portal is placed right under the player, who entered the trials from `pos`.
        // That entry point is where the player is expected to reappear.
        trials.setBlockAndUpdate(trialist.blockPosition(), portal(Culture.NORSE, 1, NatyheimPortalBlock.Dest.BACK));
        tickUntil(() -> trialist.level() == WORLD, 110);
        assertEquals(pos, trialist.blockPosition());

        BlockPos stray = Game.area(trials);
        // This player never entered through a portal, so there is nothing to return to and the way
        // back falls through to the world spawn.
        trials.setBlockAndUpdate(stray, portal(Culture.NORSE, 1, NatyheimPortalBlock.Dest.BACK));
        ServerPlayer lost = Game.player(trials, stray);
        Game.tick(1);
        assertSame(WORLD, lost.level());
        assertEquals(WORLD.spawn, lost.blockPosition());
    }

    @Test
    void theArenaCoreSendsItsRosterInRingsUnderTheBarAndClearingOpensTheSeals() {
        BlockPos pos = Game.area(WORLD);
        BlockPos core = pos.offset(2, 0, 0);
        ServerPlayer player = Game.player(WORLD, pos);
        WORLD.setBlockAndUpdate(pos.offset(-5, 0, 0), NatyheimBlocks.RUNE_SEAL.get().defaultBlockState());
        WORLD.setBlockAndUpdate(core, NatyheimBlocks.ARENA_CORE.get().defaultBlockState().setValue(ArenaCoreBlock.CULTURE, Culture.EGYPT));
        for (int wave = 1; wave <= 3; wave++) {
            tickUntil(() -> !mobs(WORLD, core).isEmpty(), 110);
            // The boss bar title names the culture and counts waves against the total. A default
            // core shows three waves.
            assertTrue(bars(player).contains("Egyptian trial: wave " + wave + " of 3"));
            List<Mob> mobs = mobs(WORLD, core);
            // Wave n sends n + 2 mobs: 3, 4 and then 5.
            assertEquals(wave + 2, mobs.size());
            // Each mob must stand 14 ± 1 blocks from the block above the core, which is the ring
            // they spawn on.
            for (Mob mob : mobs) assertEquals(14, Math.sqrt(mob.blockPosition().distSqr(core.above())), 1.0);
            // The mummy lord appears only in the last Egyptian wave.
            assertEquals(wave == 3, mobs.stream().anyMatch(m -> m.getType() == NatyheimEntities.MUMMY_LORD.get()));
            assertTrue(WORLD.getBlockState(pos.offset(-5, 0, 0)).getBlock() instanceof RuneSealBlock);
            mobs.forEach(m -> m.setHealth(0));
            // One tick after the kills lets the core notice the wave is gone before the next
            // `tickUntil` waits for spawns.
            Game.tick(1);
        }
        // The seal five blocks away survives every wave and is gone only once the third wave is
        // cleared, and the trial bar is removed along with it.
        assertTrue(WORLD.getBlockState(pos.offset(-5, 0, 0)).isAir());
        assertTrue(bars(player).stream().noneMatch(bar -> bar.contains("trial")));
    }

    @Test
    void aClearedArenaEnteredAgainRunsItsWavesAndOpens() {
        BlockPos pos = Game.area(WORLD);
        WORLD.setBlockAndUpdate(pos, portal(Culture.NORSE, 1, NatyheimPortalBlock.Dest.TRIALS));
        ServerPlayer player = Game.player(WORLD, pos);
        for (int entry = 0; entry < 2; entry++) {
            // On the second pass this waits for the portal at `pos` to fire again after the
            // teleport at the end of the loop.
            tickUntil(() -> player.level() == level("trials"), 110);
            BlockPos core = player.blockPosition().offset(0, 0, 18), seal = core.offset(0, 0, 18);
            for (int wave = 1; wave <= 3; wave++) {
                tickUntil(() -> !mobs(level("trials"), core).isEmpty(), 110);
                assertTrue(level("trials").getBlockState(seal).getBlock() instanceof RuneSealBlock);
                mobs(level("trials"), core).forEach(m -> m.setHealth(0));
                Game.tick(1);
            }
            assertTrue(level("trials").getBlockState(seal).isAir());
            // The player is put back on the same portal, so the second entry must rebuild the seal
            // and rerun all three waves.
            player.teleportTo(WORLD, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, Set.of(), 0f, 0f, true);
        }
    }

    @Test
    void everyoneLeavingTheArenaResetsItAndDiscardsItsMobs() {
        BlockPos pos = Game.area(WORLD);
        ServerPlayer player = Game.player(WORLD, pos);
        WORLD.setBlockAndUpdate(pos.offset(2, 0, 0), NatyheimBlocks.ARENA_CORE.get().defaultBlockState().setValue(ArenaCoreBlock.TIER, 2));
        // The core sits two blocks east of `pos`, so the 20-block box around `pos` still covers
        // its spawn ring.
        tickUntil(() -> !mobs(WORLD, pos).isEmpty(), 70);
        List<Mob> mobs = mobs(WORLD, pos);
        // Moving 40 blocks east counts as everyone leaving. The mobs must be removed and the bar
        // dropped within one tick.
        player.snapTo(pos.getX() + 40.5, pos.getY(), pos.getZ() + 0.5, 0, 0);
        Game.tick(1);
        assertTrue(mobs.stream().allMatch(Mob::isRemoved));
        assertTrue(player.bossBars.isEmpty());
        player.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0, 0);
        // After returning, two ticks are enough to restart the bar at wave 1 of 4, but too few for
        // any mob to spawn.
        Game.tick(2);
        assertEquals(List.of("Norse trial: wave 1 of 4"), bars(player));
        assertTrue(mobs(WORLD, pos).isEmpty());
    }

    @Test
    void theZigguratHeartSealsTheRoomAndFourBrokenBracesTurnItIntoAChest() {
        BlockPos heart = Game.area(WORLD);
        ServerPlayer player = Game.player(WORLD, heart.offset(2, 0, 2));
        WORLD.setBlockAndUpdate(heart, NatyheimBlocks.ZIGGURAT_HEART.get().defaultBlockState());
        Game.use(player, ItemStack.EMPTY, heart);
        Game.tick(1);
        assertTrue(Game.said(player).contains("[chat] The ziggurat wakes!"));
        assertEquals(List.of("The Ziggurat Heart"), bars(player));
        Block brace = NatyheimBlocks.DECOR.get("cuneiform_brick").get();
        // Braces are expected one block above the heart at these four corners, the n-th at the
        // n-th entry.
        int[][] corners = {{-4, -4}, {4, -4}, {4, 4}, {-4, 4}};
        for (int n = 1; n <= 4; n++) {
            BlockPos at = heart.offset(corners[n - 1][0], 1, corners[n - 1][1]);
            tickUntil(() -> WORLD.getBlockState(at).is(brace), 110);
            // The mud brick at +(6, 2, 3) stands for the sealed room wall and must stay in place
            // while any brace remains.
            assertTrue(WORLD.getBlockState(heart.offset(6, 2, 3)).is(Blocks.MUD_BRICKS));
            if (n == 3) Game.tick(170); // the spines roll over the heart's row and on
            // The heart must remain a heart until the last brace breaks.
            assertTrue(WORLD.getBlockState(heart).is(NatyheimBlocks.ZIGGURAT_HEART.get()));
            // The player breaks the block above the brace rather than the brace itself, and that
            // counts as breaking the brace.
            player.gameMode.destroyBlock(at.above());
            Game.tick(1);
            if (n < 4) assertTrue(Game.said(player).contains("[overlay] " + n + " of 4 braces broken."));
        }
        assertTrue(Game.said(player).contains("[chat] The ziggurat falls still."));
        assertTrue(WORLD.getBlockState(heart.offset(0, 1, 6)).isAir());
        assertTrue(player.bossBars.isEmpty());
        // Once all braces are broken, the heart's position holds a chest, and the cast assumes the
        // block entity there is one.
        ChestBlockEntity chest = (ChestBlockEntity) WORLD.getBlockEntity(heart);
        assertEquals(Natyheim.id("chests/mesopotamia_ziggurat"), chest.getLootTable().identifier());
    }

    @Test
    void theMonumentPlacesOneArchivistLightsAPlinthPerFragmentAndOpensAtSeven() {
        BlockPos pos = Game.area(WORLD);
        BlockPos obelisk = pos.offset(0, 0, 3);
        // Fills a 3×3 column, four blocks deep, under the obelisk with reinforced deepslate.
        // Opening the monument is then checked by the lowest layer turning to air.
        for (BlockPos p : BlockPos.betweenClosed(obelisk.offset(-1, -4, -1), obelisk.offset(1, -1, 1))) {
            WORLD.setBlockAndUpdate(p.immutable(), Blocks.REINFORCED_DEEPSLATE.defaultBlockState());
        }
        WORLD.setBlockAndUpdate(obelisk, NatyheimBlocks.MONUMENT_OBELISK.get().defaultBlockState());
        ServerPlayer player = Game.player(WORLD, pos);
        AABB around = new AABB(obelisk).inflate(40);
        Game.tick(20);
        // After one second with no fragments the overlay reports zero plinths, and exactly one
        // archivist has been placed.
        assertEquals(List.of("[overlay] 0 of 7 plinths lit."), Game.said(player));
        assertEquals(1, WORLD.getEntitiesOfClass(ArchivistEntity.class, around).size());
        // The archivist is removed here, so the empty check after opening shows the monument
        // places no second one.
        WORLD.getEntitiesOfClass(ArchivistEntity.class, around).forEach(a -> a.discard());
        for (Culture c : List.of(Culture.NORSE, Culture.EGYPT)) player.getInventory().add(new ItemStack(NatyheimItems.fragment(c).get()));
        Game.tick(20);
        assertEquals(List.of("[overlay] 2 of 7 plinths lit."), Game.said(player));
        assertTrue(WORLD.getBlockState(obelisk.below()).is(Blocks.REINFORCED_DEEPSLATE));
        // Adds a fragment of every culture, duplicating the Norse and Egyptian ones already held.
        // The lit count reaches seven.
        for (Culture c : Culture.ALL) player.getInventory().add(new ItemStack(NatyheimItems.fragment(c).get()));
        Game.tick(20);
        assertEquals(List.of("[overlay] 7 of 7 plinths lit.", "[chat] The monument opens."), Game.said(player));
        assertTrue(WORLD.getBlockState(obelisk.below(4)).isAir());
        assertTrue(WORLD.getEntitiesOfClass(ArchivistEntity.class, around).isEmpty());
        // Using the opened obelisk with an empty hand prints the player's record, starting with a
        // header line.
        Game.use(player, ItemStack.EMPTY, obelisk);
        List<String> reading = Game.said(player);
        assertEquals("[chat] The monument reads your record:", reading.get(0));
        assertTrue(reading.contains("[chat] Finds: 0"));
    }

    @Test
    void theWakingStoneRaisesTheBarrowByNightAndLetsItFallByDayUnlessSomeoneIsInside() {
        // Saves the overworld clock as an offset from game time. The `finally` block can then
        // restore it advanced by the ticks this test used, even if an assertion fails.
        long clock = WORLD.getOverworldClockTime() - WORLD.getGameTime();
        BlockPos stone = Game.area(WORLD);
        ServerPlayer player = Game.player(WORLD, stone.offset(1, 0, 1));
        WORLD.setBlockAndUpdate(stone, NatyheimBlocks.WAKING_STONE.get().defaultBlockState());
        BlockPos corner = stone.offset(-3, 0, -3);
        try {
            WORLD.setDayTime(13000);
            Game.tick(1);
            // Waits for a game time that is a multiple of 600. While the player stands at +(1, 0,
            // 1), inside the barrow, the stone must not rise even at night.
            tickUntil(() -> WORLD.getGameTime() % 600 == 0, 600);
            assertFalse(WORLD.getBlockState(stone).getValue(WakingStoneBlock.WHOLE));
            assertFalse(Game.said(player).stream().anyMatch(line -> line.contains("barrow")));
            // Moving ten blocks away leaves the barrow empty, so it can rise within the next 600
            // ticks.
            player.snapTo(stone.getX() + 10.5, stone.getY(), stone.getZ() + 0.5, 0, 0);
            tickUntil(() -> WORLD.getBlockState(stone).getValue(WakingStoneBlock.WHOLE), 600);
            assertTrue(WORLD.getBlockState(corner.above()).is(Blocks.STONE_BRICKS));
            assertTrue(Game.said(player).contains("[chat] The barrow stands whole again."));
            WORLD.setDayTime(1000);
            tickUntil(() -> !WORLD.getBlockState(stone).getValue(WakingStoneBlock.WHOLE), 600);
            // The fallen barrow is expected to leave mossy cobblestone at the corner with air
            // above, where it showed stone bricks while whole.
            assertTrue(WORLD.getBlockState(corner).is(Blocks.MOSSY_COBBLESTONE));
            assertTrue(WORLD.getBlockState(corner.above()).isAir());
            assertTrue(Game.said(player).contains("[chat] The barrow falls back to ruin."));
        } finally {
            WORLD.setDayTime(clock + WORLD.getGameTime());
        }
    }

    @Test
    void theDioramaModelsTheNextVisitedPlaceAndItsRemovalClearsTheModel() {
        BlockPos pos = Game.area(WORLD);
        BlockPos diorama = pos.offset(0, 0, 4);
        BlockPos wall = diorama.above().offset(3, 0, 2);
        WORLD.setBlockAndUpdate(diorama, NatyheimBlocks.DIORAMA.get().defaultBlockState());
        ServerPlayer player = Game.player(WORLD, pos);
        // Before any place has been visited, using the diorama prints nothing and builds no model.
        Game.use(player, ItemStack.EMPTY, diorama);
        assertEquals(List.of(), Game.said(player));
        assertTrue(WORLD.getBlockState(wall).isAir());
        award(player, "milestone/visited_norse_ruin");
        award(player, "milestone/visited_egypt_ruin");
        Game.use(player, ItemStack.EMPTY, diorama);
        List<String> first = Game.said(player);
        assertFalse(WORLD.getBlockState(wall).isAir());
        Game.use(player, ItemStack.EMPTY, diorama);
        List<String> second = Game.said(player);
        // Two uses after visiting two places show different places. Each use's output must be one
        // of the two visited ruins.
        assertNotEquals(first, second);
        assertTrue(List.of(List.of("[overlay] Norse Ruin"), List.of("[overlay] Egyptian Ruin")).containsAll(List.of(first, second)));
        Game.use(player, ItemStack.EMPTY, diorama);
        // A third use returns to the first place, so the diorama cycles through the visited places
        // in a fixed order.
        assertEquals(first, Game.said(player));
        player.gameMode.destroyBlock(diorama);
        // Breaking the diorama clears the model wall above it.
        assertTrue(WORLD.getBlockState(wall).isAir());
    }
}
