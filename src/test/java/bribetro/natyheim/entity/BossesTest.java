/*
 * Checks the arena bosses in one shared overworld. Each boss is spawned through its registered
 * type with a player set as its target, and the server is stepped with Game.tick. The test then
 * reads boss bars, effects, nearby entities, chat and advancement progress. The helpers spawn a
 * boss, deal a hit credited to a player, count one entity type within 12 blocks and lay a stone
 * floor, so each test is a run of spawn, tick and assert steps whose tick counts pin down the
 * bosses' timers. Each scene takes its own spot from Game.area.
 */
package bribetro.natyheim.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.registry.NatyheimEntities;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.BossEvent.BossBarColor;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import org.junit.jupiter.api.Test;

class BossesTest {
    /**
     * Obtained once when the class loads and used by every helper and every test.
     */
    private static final ServerLevel LEVEL = Game.overworld();

    /** A boss as the arena spawns it, through its registered type, with the player as the target its goals would pick. */
    private static <T extends Mob> T boss(EntityType<T> type, BlockPos at, ServerPlayer target) {
        // EntityType.spawn creates the boss, places it and adds it to the level in one call, here
        // with the SPAWNER reason, and the tests use the result at once.
        T boss = type.spawn(LEVEL, at, EntitySpawnReason.SPAWNER);
        // The target is set before any tick, so from the first tick the boss acts as if its own
        // goals had picked this player.
        boss.setTarget(target);
        return boss;
    }

    private static void hit(Mob boss, ServerPlayer by, float damage) {
        // The source names the player as the attacker; the magic kill in the withdrawal test names
        // no player and awards no trophy.
        boss.hurtServer(LEVEL, new DamageSource(DamageTypes.PLAYER_ATTACK, by), damage);
    }

    private static long near(Entity around, EntityType<?> type) {
        // Counts entities of exactly this type whose boxes meet the entity's box grown 12 blocks
        // each way; the entity itself counts when it has that type, as the blaze does in the last
        // test.
        return LEVEL.getEntitiesOfClass(Entity.class, around.getBoundingBox().inflate(12), e -> e.getType() == type).size();
    }

    /** Stone at y 63 (and a roof at y 66 when asked) over the square of the given half-width. */
    private static void floor(BlockPos centre, int half, boolean roof) {
        // Both loops run from -half to half inclusive, so half 22 lays a 45 by 45 square, one
        // block below the centre, and a centre at y 64 stands on it.
        for (int x = -half; x <= half; x++) {
            for (int z = -half; z <= half; z++) {
                LEVEL.setBlockAndUpdate(centre.offset(x, -1, z), Blocks.STONE.defaultBlockState());
                // With the roof at centre plus two, the blocks at y 64 and 65 stay open, a gap two
                // high.
                if (roof) LEVEL.setBlockAndUpdate(centre.offset(x, 2, z), Blocks.STONE.defaultBlockState());
            }
        }
    }

    private static boolean trophy(ServerPlayer player, String boss) {
        // Looks up the advancement milestone/trophy_<name> on the server and asks whether this
        // player's progress on it is done.
        return player.getAdvancements().getOrStartProgress(Game.SERVER.getAdvancements().get(Natyheim.id("milestone/trophy_" + boss))).isDone();
    }

    /**
     * List.copyOf takes an unmodifiable snapshot, so the list being checked does not change as
     * bars are added or removed later.
     */
    private static List<BossEvent> bars(ServerPlayer player) { return List.copyOf(player.bossBars); }

    /**
     * One row per boss; the name is the failure message, the bar title once lowercased with spaces
     * turned to underscores, and the trophy suffix.
     */
    private record Boss(EntityType<? extends Mob> type, String name, BossBarColor colour, List<Holder<MobEffect>> aura, EntityType<?> minion) {}

    @Test
    void eachBossShowsItsBarCastsItsAuraCallsAMinionAndGivesItsKillerItsTrophy() {
        for (Boss b : List.of(
                new Boss(NatyheimEntities.JARL_DRAUGR.get(), "jarl_draugr", BossBarColor.BLUE, List.of(MobEffects.SLOWNESS), NatyheimEntities.DRAUGR.get()),
                new Boss(NatyheimEntities.RONIN_SPIRIT.get(), "ronin_spirit", BossBarColor.RED, List.of(MobEffects.WEAKNESS), EntityType.VEX),
                new Boss(NatyheimEntities.MARSHAL_WRAITH.get(), "marshal_wraith", BossBarColor.WHITE, List.of(MobEffects.SLOWNESS), EntityType.PILLAGER),
                new Boss(NatyheimEntities.ORACLE_KEEPER.get(), "oracle_keeper", BossBarColor.GREEN, List.of(MobEffects.WEAKNESS), NatyheimEntities.DEEPS_SENTINEL.get()),
                new Boss(NatyheimEntities.FORGE_TYRANT.get(), "forge_tyrant", BossBarColor.PINK, List.of(MobEffects.FIRE_RESISTANCE), EntityType.BLAZE),
                new Boss(NatyheimEntities.PALE_WARDEN.get(), "pale_warden", BossBarColor.PURPLE, List.of(MobEffects.MINING_FATIGUE), EntityType.ENDERMITE),
                new Boss(NatyheimEntities.MUMMY_LORD.get(), "mummy_lord", BossBarColor.YELLOW, List.of(MobEffects.SLOWNESS, MobEffects.WEAKNESS), EntityType.HUSK))) {
            BlockPos at = Game.area(LEVEL);
            ServerPlayer player = Game.player(LEVEL, at.offset(2, 0, 0));
            ServerPlayer watcher = Game.player(LEVEL, at.offset(10, 0, 0));
            Mob boss = boss(b.type(), at, player);
            // After 99 ticks the bar already shows, also to the watcher 10 blocks off, but no aura
            // has landed yet; the aura and the minion must come on the single next tick.
            Game.tick(99);
            assertEquals(1, bars(watcher).size(), b.name());
            BossEvent bar = bars(player).get(0);
            // A bar titled Jarl Draugr lowercases to jarl draugr and becomes jarl_draugr, which
            // matches the row's name; colour and title are compared as one list.
            assertEquals(List.of(b.colour(), b.name()), List.of(bar.getColor(), bar.getName().getString().toLowerCase().replace(' ', '_')));
            assertTrue(b.aura().stream().noneMatch(player::hasEffect), b.name());
            Game.tick(1);
            assertTrue(b.aura().stream().allMatch(player::hasEffect), b.name());
            // The watcher, 10 blocks away, sees the bar but gets none of the aura that reaches the
            // player at 2 blocks.
            assertTrue(b.aura().stream().noneMatch(watcher::hasEffect), b.name());
            assertEquals(1, near(boss, b.minion()), b.name());
            // 1000 damage ends any of these bosses at once, and the trophy is read before any
            // further tick, so it must be granted during the hit itself.
            hit(boss, player, 1000);
            assertTrue(trophy(player, b.name()), b.name());
            assertFalse(trophy(watcher, b.name()), b.name());
            // Twenty more ticks let the dead boss be removed, and after that the player holds no
            // bar at all.
            Game.tick(20);
            assertTrue(boss.isRemoved());
            assertEquals(List.of(), bars(player));
        }
    }

    @Test
    void atHalfHealthTheBossWithdrawsOnceToStandableGroundAndTellsThePlayersNear() {
        BlockPos at = Game.area(LEVEL);
        // A 45 by 45 floor at y 63 with no roof gives the withdrawal ground to stand on within 22
        // blocks of the spawn.
        floor(at, 22, false);
        ServerPlayer player = Game.player(LEVEL, at.offset(3, 0, 0));
        ServerPlayer far = Game.player(LEVEL, at.offset(100, 0, 0));
        Mob boss = boss(NatyheimEntities.RONIN_SPIRIT.get(), at, player);
        Game.tick(1);
        // Read once here to empty what the player has been told so far, so the later checks see
        // only new lines.
        Game.said(player);
        // With 55 max health, 30 damage leaves 25, which is below half of 55 (27.5) and starts the
        // withdrawal.
        hit(boss, player, 30);
        Game.tick(1);
        assertNull(boss.getTarget());
        // Withdrawing restores 12 percent of 55, which is 6.6, so 25 becomes 31.6.
        assertEquals(25 + 55 * 0.12F, boss.getHealth(), 0.01);
        BlockPos to = boss.blockPosition();
        // The new spot is at least 12 blocks from the spawn (a squared distance of 144), at y 64
        // on top of the floor, and inside the floor's x range.
        assertTrue(to.distSqr(at) >= 144 && to.getY() == 64 && Math.abs(to.getX() - at.getX()) <= 22, to.toString());
        assertEquals(List.of("[chat] Ronin Spirit withdraws into the ruin."), Game.said(player));
        // The player 100 blocks away is not told.
        assertEquals(List.of(), Game.said(far));
        boss.setTarget(player);
        Game.tick(20);
        // 20 more damage takes 31.6 to 11.6, again below half, yet the target stays, the boss does
        // not move and nothing is said, so each boss withdraws only once.
        hit(boss, player, 20);
        Game.tick(1);
        assertSame(player, boss.getTarget());
        assertEquals(to, boss.blockPosition());
        assertEquals(List.of(), Game.said(player));
    }

    @Test
    void aWithdrawalKeepsToItsRuinPieceAndWithNowhereToStandTheBossFightsOnForGood() {
        BlockPos ruin = Game.area(LEVEL);
        // The floor and the roof at y 66 reach 20 blocks each way, the same extent as the ruin
        // piece placed next.
        floor(ruin, 20, true);
        // A norse_ruin start with one flat piece at y 64 is added by hand to the structure
        // manager, in the chunk that holds the ruin spot (block coordinates shifted right by 4).
        LEVEL.structureManager().starts.add(new StructureStart(LEVEL.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(Natyheim.id("norse_ruin")),
                new ChunkPos(ruin.getX() >> 4, ruin.getZ() >> 4), 0,
                List.of(new StructurePiece(new BoundingBox(ruin.getX() - 20, 64, ruin.getZ() - 20, ruin.getX() + 20, 64, ruin.getZ() + 20)))));
        // The player stands 40 blocks off, outside the piece.
        ServerPlayer player = Game.player(LEVEL, ruin.offset(40, 0, 0));
        Mob wraith = boss(NatyheimEntities.MARSHAL_WRAITH.get(), ruin, player);
        // 40 damage takes the wraith below half, and it must land at y 64 at least 12 blocks from
        // its spawn.
        hit(wraith, player, 40);
        Game.tick(1);
        BlockPos to = wraith.blockPosition();
        assertTrue(to.distSqr(ruin) >= 144 && to.getY() == 64, to.toString());

        BlockPos bare = Game.area(LEVEL);
        // No floor is laid at this spot, so the withdrawal has nowhere to stand.
        Mob stuck = boss(NatyheimEntities.JARL_DRAUGR.get(), bare, player);
        hit(stuck, player, 30);
        Game.tick(1);
        assertSame(player, stuck.getTarget());
        // 55 less 30 is exactly 25, so the 12 percent heal that comes with a withdrawal did not
        // happen, and the player is still the target.
        assertEquals(25, stuck.getHealth(), 0.01);
        // Laying a floor afterwards does not start a late withdrawal; the boss keeps its place and
        // its target, so a withdrawal that found no ground is not tried again.
        floor(bare, 22, false);
        Game.tick(1);
        assertEquals(bare, stuck.blockPosition());
        assertSame(player, stuck.getTarget());

        // The magic source names no player, so this death gives no trophy.
        stuck.hurtServer(LEVEL, LEVEL.damageSources().magic(), 1000);
        assertFalse(trophy(player, "jarl_draugr"));
    }

    @Test
    void theTyrantIgnitesThoseCloseTheWardenLiftsItsCloseTargetAndMinionsStopAtTwo() {
        BlockPos at = Game.area(LEVEL);
        // One player stands 2 blocks east of the tyrant and one 6 blocks south, and the tyrant
        // gets no target at all.
        ServerPlayer close = Game.player(LEVEL, at.offset(2, 0, 0));
        ServerPlayer away = Game.player(LEVEL, at.offset(0, 0, 6));
        Mob blaze = EntityType.BLAZE.spawn(LEVEL, at.offset(-2, 0, 0), EntitySpawnReason.SPAWNER);
        boss(NatyheimEntities.FORGE_TYRANT.get(), at, null);
        // The first ignition comes on the 40th tick: the player is not burning after 39 ticks, is
        // burning after 40, and only the player at 2 blocks is lit.
        Game.tick(39);
        assertFalse(close.isOnFire());
        Game.tick(1);
        assertTrue(close.isOnFire());
        assertFalse(away.isOnFire());
        // The blaze 2 blocks west is left with no fire ticks.
        assertEquals(0, blaze.getRemainingFireTicks());
        Game.tick(60);
        // The count includes the placed blaze itself, so after 100 ticks without a target the
        // tyrant has called no blaze and cast no aura.
        assertEquals(1, near(blaze, EntityType.BLAZE));
        assertFalse(close.hasEffect(MobEffects.FIRE_RESISTANCE));

        BlockPos field = Game.area(LEVEL);
        ServerPlayer target = Game.player(LEVEL, field.offset(6, 0, 0));
        Mob warden = boss(NatyheimEntities.PALE_WARDEN.get(), field, target);
        // At 6 blocks the target is not lifted within 60 ticks; moved to 2 blocks, it is levitated
        // within the next 60.
        Game.tick(60);
        assertFalse(target.hasEffect(MobEffects.LEVITATION));
        target.snapTo(field.getX() + 2.5, 64, field.getZ() + 0.5, 0, 0);
        Game.tick(60);
        assertTrue(target.hasEffect(MobEffects.LEVITATION));
        // After 300 ticks with a target, three times the span in which the first test finds one
        // minion, exactly two endermites are near.
        Game.tick(180);
        assertEquals(2, near(warden, EntityType.ENDERMITE));

        BlockPos tomb = Game.area(LEVEL);
        ServerPlayer robber = Game.player(LEVEL, tomb.offset(2, 0, 0));
        Mob lord = boss(NatyheimEntities.MUMMY_LORD.get(), tomb, null);
        // With no target for 100 ticks, the lord calls no husk and puts no slowness on the player
        // 2 blocks away.
        Game.tick(100);
        assertEquals(0, near(lord, EntityType.HUSK));
        assertFalse(robber.hasEffect(MobEffects.SLOWNESS));
        lord.setTarget(robber);
        // Once it has a target, 300 ticks bring the husks to two and no further.
        Game.tick(300);
        assertEquals(2, near(lord, EntityType.HUSK));
    }
}
