/*
 * Checks the final boss, spawned through its registered type with the TRIGGERED reason in a shared
 * overworld. Each test steps the server with Game.tick and reads the boss bar, the five brazier
 * blocks around the spawn, nearby minions, effects on players, and what players heard or were
 * told. The phase cycle runs without a target, while the health cut, the pulse, the nova and the
 * death come from a player target or a hit. reload saves the boss, discards it and brings a loaded
 * copy into a new area, so the tests can check which state persists: the health cut, the wounds
 * and the spent nova.
 */
package bribetro.natyheim.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.registry.NatyheimEntities;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.junit.jupiter.api.Test;

class EchoSovereignTest {
    private static final ServerLevel LEVEL = Game.overworld();
    /**
     * Offsets in x and z from the spawn, read one block above it, in the same order as the brazier
     * lists the tests compare.
     */
    private static final int[][] BRAZIERS = {{5, -5}, {7, 3}, {3, 7}, {-5, 5}, {-7, -3}};

    /** The Sovereign as the gate spawns it, through its registered type. */
    private static EchoSovereign sovereign(BlockPos at) {
        return NatyheimEntities.ECHO_SOVEREIGN.get().spawn(LEVEL, at, EntitySpawnReason.TRIGGERED);
    }

    private static void hit(EchoSovereign boss, ServerPlayer by, float damage) {
        boss.hurtServer(LEVEL, new DamageSource(DamageTypes.PLAYER_ATTACK, by), damage);
    }

    private static List<Block> braziers(BlockPos anchor) {
        List<Block> blocks = new ArrayList<>();
        // Reads the offsets in array order, so an expected list is matched brazier by brazier.
        for (int[] o : BRAZIERS) blocks.add(LEVEL.getBlockState(anchor.offset(o[0], 1, o[1])).getBlock());
        return blocks;
    }

    private static long near(Entity around, EntityType<?> type) {
        // Counts entities of exactly this type whose boxes meet the entity's box grown 16 blocks
        // each way.
        return LEVEL.getEntitiesOfClass(Entity.class, around.getBoundingBox().inflate(16), e -> e.getType() == type).size();
    }

    /**
     * Takes the first of the player's bars; every test calls it for a player standing near a live
     * Sovereign.
     */
    private static BossEvent bar(ServerPlayer player) { return player.bossBars.iterator().next(); }

    /** The Sovereign saved and loaded again at a spot of its own, as after a chunk reload. */
    private static EchoSovereign reload(EchoSovereign boss) {
        ValueOutput saved = new ValueOutput();
        boss.saveWithoutId(saved);
        // The original is discarded before the copy is added, so only one Sovereign is alive
        // afterwards.
        boss.discard();
        EchoSovereign loaded = NatyheimEntities.ECHO_SOVEREIGN.get().create(LEVEL, EntitySpawnReason.TRIGGERED);
        loaded.load(new ValueInput(saved.json));
        BlockPos elsewhere = Game.area(LEVEL);
        // The snapTo after load replaces the saved position, so the copy stands in a fresh area
        // away from the original's braziers and minions.
        loaded.snapTo(elsewhere.getX() + 0.5, 64, elsewhere.getZ() + 0.5, 0, 0);
        LEVEL.addFreshEntity(loaded);
        return loaded;
    }


    @Test
    void everyHundredAndTwentyTicksThePhaseTurnsTheBarTheMotifAndTheBraziers() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(3, 0, 0));
        sovereign(at);
        // The first tick already sets the first phase: a blue bar, soul lanterns at all five
        // braziers and the Norse motif.
        Game.tick(1);
        assertEquals(BossEvent.BossBarColor.BLUE, bar(player).getColor());
        assertEquals(List.of(Blocks.SOUL_LANTERN, Blocks.SOUL_LANTERN, Blocks.SOUL_LANTERN, Blocks.SOUL_LANTERN, Blocks.SOUL_LANTERN), braziers(at));
        assertEquals(List.of("entity.echo_sovereign.norse 2.4"), Game.heard(player));
        // Nothing more is heard through the next 118 ticks; the 120th tick since the spawn turns
        // to the next phase, with a yellow bar, glowstone and the Egypt motif.
        Game.tick(118);
        assertEquals(List.of(), Game.heard(player));
        Game.tick(1);
        assertEquals(BossEvent.BossBarColor.YELLOW, bar(player).getColor());
        assertEquals(List.of(Blocks.GLOWSTONE, Blocks.GLOWSTONE, Blocks.GLOWSTONE, Blocks.GLOWSTONE, Blocks.GLOWSTONE), braziers(at));
        assertEquals(List.of("entity.echo_sovereign.egypt 2.4"), Game.heard(player));
    }

    @Test
    void theFirstPlayerTargetWeakensItByTheCulturesThatPlayerRestoredAndTheFightBeginsItsTheme() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(3, 0, 0));
        ServerPlayer newcomer = Game.player(LEVEL, at.offset(-3, 0, 0));
        // Each vault chest rolls its culture's fragment at this seed.
        Game.loot(player, "chests/alignment_norse", 8);
        Game.loot(player, "chests/alignment_egypt", 8);
        EchoSovereign boss = sovereign(at);
        Game.tick(1);
        // Emptied here so the music check below sees only what the targeting causes.
        Game.heard(player);
        // The player now holds two fragments, Norse and Egypt, and becomes the first player
        // target.
        boss.setTarget(player);
        Game.tick(1);
        // Two fragments leave 0.68 of 180, which is 122.4, a cut of 0.16 each, and current health
        // is raised to the new maximum as well.
        assertEquals(180 * 0.68, boss.getMaxHealth(), 0.01);
        assertEquals(boss.getMaxHealth(), boss.getHealth(), 0.01);
        assertEquals("Echo Sovereign, weakened by 2 fragments", bar(player).getName().getString());
        // Both gate tracks are stopped before the_gate starts.
        assertEquals(List.of("stop music.the_gate", "stop music.the_gate_act_two", "music.the_gate 1.0"), Game.heard(player));
        // Retargeting to a second player changes nothing, because the cut stays the one set by the
        // first target.
        boss.setTarget(newcomer);
        // These 58 ticks bring the count to 60 since the spawn, the span after which the pulse
        // test sees slowness and a draugr; here the restored player has resistance and no
        // slowness, and no draugr has come.
        Game.tick(58);
        assertEquals(180 * 0.68, boss.getMaxHealth(), 0.01);
        assertTrue(player.hasEffect(MobEffects.RESISTANCE));
        assertFalse(player.hasEffect(MobEffects.SLOWNESS));
        assertEquals(0, near(boss, NatyheimEntities.DRAUGR.get()));

        // Saved and loaded mid-fight, it keeps its cut and its wounds, and still spares the restored.
        hit(boss, player, 30);
        EchoSovereign loaded = reload(boss);
        loaded.setTarget(player);
        Game.tick(60);
        assertEquals(180 * 0.68, loaded.getMaxHealth(), 0.01);
        // 122.4 less the 30 dealt before the save is 92.4.
        assertEquals(180 * 0.68 - 30, loaded.getHealth(), 0.01);
        assertEquals(0, near(loaded, NatyheimEntities.DRAUGR.get()));

        // Every culture restored leaves it a tenth of its health.
        for (String culture : List.of("samurai", "napoleon", "mesopotamia", "ashkar", "vael"))
            player.getAdvancements().award(Game.SERVER.getAdvancements().get(Natyheim.id("quest/fragment_" + culture)), "found");
        // A fresh Sovereign is needed because the cut is fixed at the first target; seven
        // fragments at 0.16 each would cut 1.12 of its health, and the asserted 18 is the floor
        // where the cut stops.
        EchoSovereign last = sovereign(Game.area(LEVEL));
        last.setTarget(player);
        Game.tick(1);
        assertEquals(18, last.getMaxHealth(), 0.01);
    }

    @Test
    void belowHalfHealthItNovasOnceAndASavedSovereignKeepsItSpent() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(3, 0, 0));
        EchoSovereign boss = sovereign(at);
        boss.setTarget(player);
        Game.tick(1);
        // Emptied before the hit so the sounds checked below come from the nova.
        Game.heard(player);
        // 100 of 180 leaves 80, which is below half (90).
        hit(boss, player, 100);
        Game.tick(1);
        assertTrue(player.hasEffect(MobEffects.DARKNESS));
        // The player, 3 blocks east, is thrown away from the boss at more than one block a tick
        // along x.
        assertTrue(player.getDeltaMovement().x > 1);
        // The nova calls two draugr and one deeps sentinel at once.
        assertEquals(List.of(2L, 1L), List.of(near(boss, NatyheimEntities.DRAUGR.get()), near(boss, NatyheimEntities.DEEPS_SENTINEL.get())));
        // Each brazier now holds a different block instead of one block shared by all five.
        assertEquals(List.of(Blocks.SOUL_LANTERN, Blocks.GLOWSTONE, Blocks.SHROOMLIGHT, Blocks.SEA_LANTERN, Blocks.VERDANT_FROGLIGHT), braziers(at));
        assertEquals(BossEvent.BossBarOverlay.NOTCHED_20, bar(player).getOverlay());
        assertTrue(Game.heard(player).containsAll(List.of("entity.echo_sovereign.nova 3.0", "music.the_gate_act_two 1.0")));

        // The copy, at a new spot with a new target nearby, keeps its 80 health and does not nova
        // again: no darkness and no draugr.
        EchoSovereign loaded = reload(boss);
        ServerPlayer other = Game.player(LEVEL, loaded.blockPosition().offset(3, 0, 0));
        loaded.setTarget(other);
        Game.tick(1);
        assertEquals(80, loaded.getHealth(), 0.01);
        assertFalse(other.hasEffect(MobEffects.DARKNESS));
        assertEquals(0, near(loaded, NatyheimEntities.DRAUGR.get()));
    }

    @Test
    void everySixtyTicksWithATargetItPulsesInTheMannerOfThePhasesCulture() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(3, 0, 0));
        // Standing 14 blocks south, outside the pulse.
        ServerPlayer far = Game.player(LEVEL, at.offset(0, 0, 14));
        EchoSovereign boss = sovereign(at);
        boss.setTarget(player);
        Game.tick(1);
        // 20 damage leaves 160 of 180, above half, so no nova.
        hit(boss, player, 20);
        Game.tick(59);
        // The 166 read at the 60th tick shows that 6 health was regained since the hit.
        assertEquals(166, boss.getHealth(), 0.01);
        // The pulse in the Norse phase slows the near player and calls one draugr.
        assertTrue(player.hasEffect(MobEffects.SLOWNESS));
        assertFalse(far.hasEffect(MobEffects.SLOWNESS));
        assertEquals(1, near(boss, NatyheimEntities.DRAUGR.get()));
        // By tick 120 the phase is Egypt, and this pulse sets the near player on fire and calls a
        // tomb guardian.
        Game.tick(60);
        assertTrue(player.isOnFire());
        assertFalse(far.isOnFire());
        assertEquals(1, near(boss, NatyheimEntities.TOMB_GUARDIAN.get()));
    }

    @Test
    void onDeathThePlayersNearHearTheResolutionAndOnlyTheBraziersAreCleared() {
        BlockPos at = Game.area(LEVEL);
        // Stone set where the second brazier, at offset (7, 3), would go; the spawn leaves it in
        // place.
        LEVEL.setBlockAndUpdate(at.offset(7, 1, 3), Blocks.STONE.defaultBlockState());
        ServerPlayer player = Game.player(LEVEL, at.offset(3, 0, 0));
        ServerPlayer far = Game.player(LEVEL, at.offset(45, 0, 0));
        EchoSovereign boss = sovereign(at);
        Game.tick(1);
        assertEquals(List.of(Blocks.SOUL_LANTERN, Blocks.STONE, Blocks.SOUL_LANTERN, Blocks.SOUL_LANTERN, Blocks.SOUL_LANTERN), braziers(at));
        Game.said(player);
        Game.heard(player);
        // The lines arrive during the hit itself, with no tick in between, and the player 45
        // blocks away gets none of them.
        hit(boss, player, 1000);
        assertEquals(List.of("[chat] The echoes fall quiet.", "[chat] The seven peoples rest at last.", "[chat] But something stirs below the floor."),
                Game.said(player));
        assertEquals(List.of(), Game.said(far));
        // Only the soul lanterns the boss set become air, and the stone stays.
        assertEquals(List.of(Blocks.AIR, Blocks.STONE, Blocks.AIR, Blocks.AIR, Blocks.AIR), braziers(at));
        // Both gate tracks are stopped.
        assertTrue(Game.heard(player).containsAll(List.of("stop music.the_gate", "stop music.the_gate_act_two")));
    }
}
