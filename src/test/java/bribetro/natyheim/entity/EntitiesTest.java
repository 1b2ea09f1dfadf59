/*
 * Covers the lesser creatures and the grapple hook in one shared overworld, checking each one tick
 * by tick against what it does to blocks, players, health, chat and targets. Helpers put an item
 * in the player's hand, build relic stacks, raise a culture ghost with its culture set before it
 * enters the level, and throw a hook by using the grapple item and then finding the hook near the
 * thrower. tickUntil steps one tick at a time until a condition holds and fails the test if it
 * never does. Tests that change shared state, the overworld spawn or the structure starts, restore
 * it in a finally block.
 */
package bribetro.natyheim.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.block.ArenaCoreBlock;
import bribetro.natyheim.block.NatyheimPortalBlock;
import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.registry.NatyheimBlocks;
import bribetro.natyheim.registry.NatyheimEntities;
import bribetro.natyheim.registry.NatyheimItems;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The mod's creatures, spawned through their registered types and driven by the server tick, a player's use or damage. */
class EntitiesTest {
    /**
     * Every test acts in this one level.
     */
    private static final ServerLevel WORLD = Game.overworld();

    private static void tickUntil(BooleanSupplier done, int max) {
        // The condition is checked before each tick, so no tick passes if it already holds, and at
        // most max ticks are taken.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) Game.tick(1);
        // Checked once more after the loop, so a condition that becomes true on the last tick
        // still passes.
        assertTrue(done.getAsBoolean(), "not reached in " + max + " ticks");
    }

    private static void hold(ServerPlayer player, ItemStack stack) {
        // Replaces whatever was in the main hand with the given stack.
        player.setItemSlot(EquipmentSlot.MAINHAND, stack);
    }

    private static ItemStack relic(Culture culture, int count) {
        return new ItemStack(NatyheimItems.relic(culture).get(), count);
    }

    /** A ghost raised as the ruins and the fence raise one: made, placed, given its people, then added. */
    private static CultureGhost ghost(BlockPos at, Culture culture) {
        CultureGhost ghost = NatyheimEntities.CULTURE_GHOST.get().create(WORLD, EntitySpawnReason.EVENT);
        // Centred on the block in x and z and lifted 1.2 above it; create plus snapTo places the
        // ghost with no spawn placement applied.
        ghost.snapTo(at.getX() + 0.5, at.getY() + 1.2, at.getZ() + 0.5, 0, 0);
        // The culture is set while the ghost is still outside the level, before addFreshEntity
        // adds it.
        ghost.setCulture(culture);
        WORLD.addFreshEntity(ghost);
        return ghost;
    }

    /** The hook a player at the spot throws with a right click in the air. */
    private static GrappleHook throwHook(ServerPlayer player, BlockPos at) {
        Game.use(player, new ItemStack(NatyheimItems.GRAPPLE.get()));
        // Takes the first GrappleHook in a box grown 4 blocks around the spot; getFirst throws
        // when no hook is there.
        return WORLD.getEntitiesOfClass(GrappleHook.class, new AABB(at).inflate(4), h -> true).getFirst();
    }

    @Test
    void plainGuardiansSpawnWithTheirAttributesWhereTheCodeCallsThem() {
        BlockPos at = Game.area(WORLD);
        List<EntityType<? extends Mob>> types = List.of(NatyheimEntities.TOMB_GUARDIAN.get(), NatyheimEntities.DRAUGR.get(),
                NatyheimEntities.DEEPS_SENTINEL.get(), NatyheimEntities.RELIC_GOLEM.get(), NatyheimEntities.SAND_WORM.get(),
                NatyheimEntities.SPIRIT_BIRD.get(), NatyheimEntities.MIMIC_GUARDIAN.get());
        for (EntityType<? extends Mob> type : types) {
            // Each type is spawned at the same spot and discarded before the next, so only one is
            // alive there at a time.
            Mob mob = type.spawn(WORLD, at, EntitySpawnReason.TRIGGERED);
            // For these types the only check is that each spawns alive with a positive max health.
            assertTrue(mob.isAlive() && mob.getMaxHealth() > 0, type.toString());
            mob.discard();
        }
        // The Norse and Mesopotamian arenas' first waves bring their own guardians.
        BlockPos norse = Game.area(WORLD);
        BlockPos deeps = Game.area(WORLD);
        Game.player(WORLD, norse);
        Game.player(WORLD, deeps);
        // The arena core's default state serves for the Norse arena, and the Mesopotamian core
        // sets its CULTURE property.
        WORLD.setBlockAndUpdate(norse.offset(2, 0, 0), NatyheimBlocks.ARENA_CORE.get().defaultBlockState());
        WORLD.setBlockAndUpdate(deeps.offset(2, 0, 0), NatyheimBlocks.ARENA_CORE.get().defaultBlockState()
                .setValue(ArenaCoreBlock.CULTURE, Culture.MESOPOTAMIA));
        // Waits at most 70 ticks for any live mob within 20 blocks of the Norse core, then counts
        // two draugr there and one deeps sentinel by the other core.
        tickUntil(() -> !WORLD.getEntitiesOfClass(Mob.class, new AABB(norse).inflate(20), Mob::isAlive).isEmpty(), 70);
        assertEquals(2, WORLD.getEntitiesOfClass(Draugr.class, new AABB(norse).inflate(20), Mob::isAlive).size());
        assertEquals(1, WORLD.getEntitiesOfClass(DeepsSentinel.class, new AABB(deeps).inflate(20), Mob::isAlive).size());

        // The way back with no record of where the player came from leads to the spawn the overworld holds.
        ServerLevel trials = Game.SERVER.getLevel(NatyheimPortalBlock.TRIALS);
        BlockPos stray = Game.area(trials);
        BlockPos spawn = WORLD.spawn;
        // The shared overworld spawn is moved to a known point and restored in finally, so later
        // tests see the old value even if an assertion fails.
        WORLD.spawn = new BlockPos(-40, 70, 25);
        try {
            // A lit portal set to BACK in the trials level, with a player placed in it who has no
            // recorded origin.
            trials.setBlockAndUpdate(stray, NatyheimBlocks.PORTAL.get().defaultBlockState()
                    .setValue(NatyheimPortalBlock.DEST, NatyheimPortalBlock.Dest.BACK).setValue(NatyheimPortalBlock.LIT, true));
            ServerPlayer lost = Game.player(trials, stray);
            // One tick is enough for the crossing, and the player is then in the overworld at
            // exactly the moved spawn.
            Game.tick(1);
            assertSame(WORLD, lost.level());
            assertEquals(new BlockPos(-40, 70, 25), lost.blockPosition());
        } finally {
            WORLD.spawn = spawn;
        }
    }

    @Test
    void theSilentGuardianHuntsTheLoudestThenWalksToWhereItLastHeard() {
        BlockPos at = Game.area(WORLD);
        // Four players at different places: the runner 20 blocks east, the swimmer 10 north, the
        // crouching player 3 east and the builder 2 south.
        ServerPlayer runner = Game.player(WORLD, at.offset(20, 0, 0));
        ServerPlayer swimmer = Game.player(WORLD, at.offset(0, 0, -10));
        ServerPlayer sneaker = Game.player(WORLD, at.offset(3, 0, 0));
        ServerPlayer builder = Game.player(WORLD, at.offset(0, 0, 2));
        SilentGuardian guardian = NatyheimEntities.SILENT_GUARDIAN.get().spawn(WORLD, at, EntitySpawnReason.TRIGGERED);
        runner.setSprinting(true);
        sneaker.setShiftKeyDown(true);
        // The builder can instabuild and also sprints, yet although it is the closest and
        // sprinting it never becomes the target here.
        builder.getAbilities().instabuild = true;
        builder.setSprinting(true);
        Game.tick(4);
        // Sprinting at 20 blocks outranks crouching at 3 and the building player at 2.
        assertSame(runner, guardian.getTarget());
        swimmer.setSwimming(true);
        Game.tick(4);
        // Swimming at 10 blocks outranks sprinting at 20.
        assertSame(swimmer, guardian.getTarget());
        // A fall is loud even from a crouching player.
        sneaker.fallDistance = 3;
        Game.tick(4);
        assertSame(sneaker, guardian.getTarget());

        runner.setSprinting(false);
        swimmer.setSwimming(false);
        sneaker.fallDistance = 0;
        // All noise stops, and the crouching player is moved 7.5 blocks north of the guardian's
        // spawn.
        sneaker.snapTo(at.getX() + 0.5, at.getY(), at.getZ() - 7.5, 0, 0);
        Game.tick(56);
        // The target is held through 56 quiet ticks and dropped by the 60th.
        assertSame(sneaker, guardian.getTarget());
        Game.tick(4);
        assertNull(guardian.getTarget());
        Game.tick(20);
        // Twenty ticks later the guardian stands within one block of the spot 3 blocks east where
        // that player fell; a squared distance of at most 1 allows one block off along a single
        // axis.
        assertTrue(guardian.blockPosition().distSqr(at.offset(3, 0, 0)) <= 1, guardian.blockPosition().toString());
    }

    @Test
    void theSilentGuardianStrikesTheLoudPlayerItReaches() {
        BlockPos at = Game.area(WORLD);
        ServerPlayer runner = Game.player(WORLD, at.offset(1, 0, 0));
        SilentGuardian guardian = NatyheimEntities.SILENT_GUARDIAN.get().spawn(WORLD, at, EntitySpawnReason.TRIGGERED);
        runner.setSprinting(true);
        Game.tick(8);
        assertSame(runner, guardian.getTarget());
        // Within 8 ticks the sprinting player 1 block away is struck for 9.
        assertEquals(runner.getMaxHealth() - 9, runner.getHealth(), 0.01);
    }

    @Test
    void theSphinxTakesARelicToBreakTheSealsElseStrikes() {
        BlockPos at = Game.area(WORLD);
        ServerPlayer player = Game.player(WORLD, at.offset(0, 0, -3));
        Sphinx sphinx = NatyheimEntities.SPHINX.get().spawn(WORLD, at, EntitySpawnReason.TRIGGERED);
        var seal = NatyheimBlocks.RUNE_SEAL.get().defaultBlockState();
        // Three seals: one 2 up and 6 east, one 10 west and 10 south, and one 11 east.
        WORLD.setBlockAndUpdate(at.offset(6, 2, 0), seal);
        WORLD.setBlockAndUpdate(at.offset(-10, 0, 10), seal);
        WORLD.setBlockAndUpdate(at.offset(11, 0, 0), seal);
        hold(player, relic(Culture.EGYPT, 2));
        sphinx.interact(player, InteractionHand.MAIN_HAND);
        // The seal at (-10, 0, 10), about 14.1 blocks off, breaks while the one 11 blocks east
        // stays, so which seals break is not set by a plain distance from the sphinx.
        assertTrue(WORLD.getBlockState(at.offset(6, 2, 0)).isAir());
        assertTrue(WORLD.getBlockState(at.offset(-10, 0, 10)).isAir());
        assertTrue(WORLD.getBlockState(at.offset(11, 0, 0)).is(NatyheimBlocks.RUNE_SEAL.get()));
        // One of the two relics is taken.
        assertEquals(1, player.getMainHandItem().getCount());
        assertTrue(player.hasEffect(MobEffects.HERO_OF_THE_VILLAGE));
        // Amplifier 1 is the second level of regeneration.
        assertEquals(1, player.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertTrue(CodexProgress.hasEntry(player, CodexEntries.LORE_SPHINX));
        assertTrue(Game.said(player).contains("[chat] Correct. You may pass."));
        assertNull(sphinx.getTarget());

        // A bone is not a relic: the player takes 6 damage, from 20 down to 14, and becomes the
        // sphinx's target.
        hold(player, new ItemStack(Items.BONE));
        sphinx.interact(player, InteractionHand.MAIN_HAND);
        assertEquals(14, player.getHealth());
        assertSame(player, sphinx.getTarget());
        assertEquals(List.of("[chat] Wrong. Try again."), Game.said(player));
    }

    @Test
    void theEchoTwinWalksItsPlayersPath60TicksLateAndStrikes() {
        BlockPos at = Game.area(WORLD);
        ServerPlayer walker = Game.player(WORLD, at.offset(3, 0, 0));
        ServerPlayer other = Game.player(WORLD, at.offset(-10, 0, 0));
        EchoTwin twin = NatyheimEntities.ECHO_TWIN.get().spawn(WORLD, at, EntitySpawnReason.TRIGGERED);
        Vec3 start = twin.position();
        List<Vec3> path = new ArrayList<>();
        // The walker's position is recorded after each of the 100 ticks; in the first 40 ticks it
        // moves 0.2 blocks along z per tick and turns to a yaw of t times 4.
        for (int t = 1; t <= 100; t++) {
            if (t <= 40) walker.snapTo(walker.getX(), walker.getY(), walker.getZ() + 0.2, t * 4F, 0);
            Game.tick(1);
            path.add(walker.position());
            // Through tick 60 the twin has not left its start.
            if (t == 60) assertEquals(start, twin.position());
            if (t == 70) {
                // At tick 70 the twin stands where the walker was after tick 10 (path index 9) and
                // faces yaw 40, the walker's yaw at tick 10, so it runs 60 ticks behind.
                assertEquals(path.get(9), twin.position());
                assertEquals(40F, twin.getYRot());
                // No hit has landed by tick 70.
                assertEquals(20, walker.getHealth());
            }
        }
        // By tick 100 the walker has lost 6 health, and the other player 10 blocks away is
        // untouched.
        assertEquals(14, walker.getHealth());
        assertEquals(20, other.getHealth());
    }

    @Test
    void aGhostAnswersARelicOfItsPeopleWithTheBearingHome() {
        BlockPos at = Game.area(WORLD);
        ServerPlayer player = Game.player(WORLD, at.offset(0, 0, -2));
        // A norse_ruin start is added for the ghost to point at and removed in finally; its single
        // piece spans 40 to 50 in x and 30 to 40 in z from the spot, and 60 to 70 in y.
        var ruin = RegistryAccess.INSTANCE.lookupOrThrow(Registries.STRUCTURE).getValue(Natyheim.id("norse_ruin"));
        BoundingBox box = new BoundingBox(at.getX() + 40, 60, at.getZ() + 30, at.getX() + 50, 70, at.getZ() + 40);
        StructureStart start = new StructureStart(ruin, new ChunkPos(box.minX() >> 4, box.minZ() >> 4), 0, List.of(new StructurePiece(box)));
        WORLD.structureManager().starts.add(start);
        try {
            CultureGhost norse = ghost(at, Culture.NORSE);
            hold(player, relic(Culture.EGYPT, 1));
            norse.interact(player, InteractionHand.MAIN_HAND);
            // An Egypt relic offered to the Norse ghost is refused on the overlay; the relic
            // stays, and so does the ghost.
            assertEquals(List.of("[overlay] That is not Norse work."), Game.said(player));
            assertEquals(1, player.getMainHandItem().getCount());
            assertFalse(norse.isRemoved());

            hold(player, relic(Culture.NORSE, 2));
            norse.interact(player, InteractionHand.MAIN_HAND);
            // The bearing is the centre of the piece's box, x and z only.
            BlockPos home = box.getCenter();
            assertEquals(List.of("[chat] We burned our ships so no one would turn back.",
                    "[chat] My home lies at " + home.getX() + ", " + home.getZ() + "."), Game.said(player));
            // One of the two relics is taken and the ghost leaves.
            assertEquals(1, player.getMainHandItem().getCount());
            assertTrue(norse.isRemoved());
        } finally {
            WORLD.structureManager().starts.remove(start);
        }
        // With the ruin start removed, a Vael ghost answers that its home is too far to point to.
        hold(player, relic(Culture.VAEL, 1));
        ghost(at, Culture.VAEL).interact(player, InteractionHand.MAIN_HAND);
        assertEquals(List.of("[chat] We were here before you. We will be here after.", "[chat] My home is too far to point to."),
                Game.said(player));
    }

    @Test
    void aGhostIsHurtOnlyPastInvulnerabilityAndFadesAfter6000Ticks() {
        BlockPos at = Game.area(WORLD);
        ServerPlayer player = Game.player(WORLD, at);
        CultureGhost ghost = ghost(at, Culture.SAMURAI);
        // Right after the player's attack, 4 magic damage is refused and health stays at 8.
        player.attack(ghost);
        assertFalse(ghost.hurtServer(WORLD, WORLD.damageSources().magic(), 4));
        assertEquals(8, ghost.getHealth());
        Game.tick(100);
        ValueOutput saved = new ValueOutput();
        ghost.saveWithoutId(saved);
        ghost.discard();
        // Age is saved as a tick count, 100 after 100 ticks.
        assertEquals(100, saved.json.get("Age").getAsInt());
        // As saved near the end of its linger.
        saved.json.addProperty("Age", 5990);
        CultureGhost loaded = NatyheimEntities.CULTURE_GHOST.get().create(WORLD, EntitySpawnReason.EVENT);
        loaded.load(new ValueInput(saved.json));
        // The culture survives the save.
        assertEquals(Culture.SAMURAI, loaded.culture());
        WORLD.addFreshEntity(loaded);
        // From 5990, ten ticks reach 6000 and the ghost is still there, and the eleventh tick
        // removes it.
        Game.tick(10);
        assertFalse(loaded.isRemoved());
        Game.tick(1);
        assertTrue(loaded.isRemoved());

        CultureGhost killed = ghost(at, Culture.NORSE);
        // The generic kill source lands where magic did not and takes 4 of the 8 health.
        assertTrue(killed.hurtServer(WORLD, WORLD.damageSources().genericKill(), 4));
        assertEquals(4, killed.getHealth());
    }

    @Test
    void theHookAnchorsAndReelsItsOwnerInToAHop() {
        BlockPos at = Game.area(WORLD);
        // A stone column 12 blocks along z, from one below to four above the spot, for the hook to
        // anchor in.
        for (int y = -1; y <= 4; y++) WORLD.setBlockAndUpdate(at.offset(0, y, 12), Blocks.STONE.defaultBlockState());
        ServerPlayer player = Game.player(WORLD, at);
        GrappleHook hook = throwHook(player, at);
        tickUntil(hook::isAnchored, 20);
        ValueOutput saved = new ValueOutput();
        // The save holds the anchored state and the anchor block's z, and a fresh hook loaded from
        // it reads as anchored.
        hook.saveWithoutId(saved);
        GrappleHook loaded = NatyheimEntities.GRAPPLE_HOOK.get().create(WORLD, EntitySpawnReason.EVENT);
        loaded.load(new ValueInput(saved.json));
        assertTrue(loaded.isAnchored());
        assertEquals(at.getZ() + 12, saved.json.get("AnchorZ").getAsInt());

        // Fall distance is set to 6 before the reel, so the checks below can show it was cleared.
        player.fallDistance = 6;
        tickUntil(hook::isRemoved, 40);
        // By the time the hook is removed the player has been pulled past 9 of the 12 blocks, with
        // fall distance 0 and upward speed above 0.3.
        assertTrue(player.getZ() > at.getZ() + 9, "z " + player.getZ());
        assertEquals(0, player.fallDistance);
        assertTrue(player.getDeltaMovement().y > 0.3, "hop " + player.getDeltaMovement());
    }

    @Test
    void theHookLetsGoOnASneakOrPastItsRopeAndYanksACreature() {
        BlockPos at = Game.area(WORLD);
        for (int y = -1; y <= 4; y++) WORLD.setBlockAndUpdate(at.offset(0, y, 6), Blocks.STONE.defaultBlockState());
        ServerPlayer sneaking = Game.player(WORLD, at);
        GrappleHook anchored = throwHook(sneaking, at);
        tickUntil(anchored::isAnchored, 20);
        // Crouching while anchored lets go on the next tick with no pull, so the player has not
        // moved.
        sneaking.setShiftKeyDown(true);
        Vec3 stood = sneaking.position();
        Game.tick(1);
        assertTrue(anchored.isRemoved());
        assertEquals(stood, sneaking.position());

        BlockPos open = Game.area(WORLD);
        ServerPlayer thrower = Game.player(WORLD, open);
        GrappleHook lost = throwHook(thrower, open);
        // With nothing to strike in the open area, the hook is removed within 30 ticks, more than
        // 30 blocks from its thrower.
        tickUntil(lost::isRemoved, 30);
        assertTrue(lost.position().distanceTo(thrower.position()) > 30);

        BlockPos field = Game.area(WORLD);
        ServerPlayer hunter = Game.player(WORLD, field);
        // A husk 5 blocks along z stands in the hook's path.
        Zombie zombie = EntityType.HUSK.spawn(WORLD, field.offset(0, 0, 5), EntitySpawnReason.TRIGGERED);
        GrappleHook yank = throwHook(hunter, field);
        tickUntil(yank::isRemoved, 10);
        // The struck husk is pulled back toward the thrower at more than 0.5 a tick along negative
        // z, and lifted.
        assertTrue(zombie.getDeltaMovement().z < -0.5 && zombie.getDeltaMovement().y > 0, zombie.getDeltaMovement().toString());
    }
}
