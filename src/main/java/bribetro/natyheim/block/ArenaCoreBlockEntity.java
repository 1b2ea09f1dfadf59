/*
 * Runs a server-side wave trial around an arena core: each tick call finds living players in
 * range, then moves a small phase machine from idle through breathers and fights to cleared. The
 * block state supplies tier and culture, which set how many waves run, how large each is and which
 * mob types fill it. startWave spawns a wave on a ring and records the mobs' UUIDs, and a fight
 * ends once none of those UUIDs resolves to a living entity. A boss bar is shared with the present
 * players, and its label and progress follow the wave counter. Only phase and wave are saved, so a
 * reload falls back to a breather and rebuilds the bar.
 */
package bribetro.natyheim.block;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import bribetro.natyheim.core.Culture;
import bribetro.natyheim.registry.NatyheimBlockEntities;
import bribetro.natyheim.registry.NatyheimSounds;
import bribetro.natyheim.saga.Quests;

/**
 * Heart of a trial arena.
 *
 * The phase machine: while any living player is within range of a core and
 * the trial is not yet won, waves of the culture's mobs spawn on a ring, the
 * boss bar tracks completion, and a short breather separates the waves. The
 * last wave is led by the culture's champion. Clearing the final wave breaks
 * every sealing rune around the core. If all players leave, the trial resets.
 */
public class ArenaCoreBlockEntity extends BlockEntity {

    /**
     * Ordinals are what saveAdditional writes and loadAdditional indexes, so reordering or
     * inserting constants changes what existing saves load as.
     */
    private enum Phase {IDLE, FIGHTING, BREATHER, CLEARED}

    /**
     * Players count as present when their block position is strictly closer than this to the core,
     * a sphere distance; bounds uses the same value as the half-width of a cube.
     */
    private static final int ENGAGE_RANGE = 26;
    /**
     * Half-width in x and z of the box that finish clears of rune seals; vertically that box runs
     * from 8 below to 12 above the core.
     */
    private static final int SEAL_RANGE = 24;

    private Phase phase = Phase.IDLE;
    private int wave = 0;
    /**
     * Breather ticks left, counted down once per tick call; set to 60 before the first wave and
     * 100 between waves, and not saved.
     */
    private int timer;
    /**
     * UUIDs of the current wave's spawned mobs; pruned only while fighting, and reset discards
     * whichever of them the level still finds.
     */
    private final Set<UUID> living = new HashSet<>();
    /**
     * Null while idle, after clearing, after a reset and after a load, so the methods that read it
     * check for null first.
     */
    private ServerBossEvent bar;

    public ArenaCoreBlockEntity(BlockPos pos, BlockState state) {
        super(NatyheimBlockEntities.ARENA_CORE.get(), pos, state);
    }

    /**
     * Tier and culture are read from the block state on each call and are not stored in this
     * entity.
     */
    private int tier() {
        return getBlockState().getValue(ArenaCoreBlock.TIER);
    }

    private Culture culture() {
        return getBlockState().getValue(ArenaCoreBlock.CULTURE);
    }

    /**
     * Any tier other than 1 or 2, including 0 or values above 3, gets five waves.
     */
    private int waveCount(int t) {
        return switch (t) {
            case 1 -> 3;
            case 2 -> 4;
            default -> 5;
        };
    }

    /**
     * Waves start at 2 + tier mobs and grow by one each, but the final wave is base + 2: tier 1
     * gives 3, 4, 5, while tier 3 gives 5, 6, 7, 8 and then 7.
     */
    private int waveSize(int t, int w) {
        int base = 2 + t;
        return w == waveCount(t) - 1 ? base + 2 : base + w;
    }

    /** Each culture's own guardians; the final wave is always led by the
     *  culture's champion (the last entry of the pool). */
    private List<EntityType<?>> roster(Culture c, int t, int w) {
        // Each pool holds four ids, and slot 3 is used only for the final wave's leader.
        String[] pool = switch (c) {
            case NORSE -> new String[]{"natyheim:draugr", "minecraft:skeleton",
                "natyheim:draugr", "natyheim:jarl_draugr"};
            case EGYPT -> new String[]{"minecraft:husk", "natyheim:tomb_guardian",
                "natyheim:tomb_guardian", "natyheim:mummy_lord"};
            case SAMURAI -> new String[]{"minecraft:vindicator", "minecraft:pillager",
                "minecraft:vindicator", "natyheim:ronin_spirit"};
            case NAPOLEON -> new String[]{"minecraft:pillager", "minecraft:vindicator",
                "minecraft:pillager", "natyheim:marshal_wraith"};
            case MESOPOTAMIA -> new String[]{"minecraft:husk", "minecraft:silverfish",
                "natyheim:deeps_sentinel", "natyheim:deeps_sentinel"};
            case ASHKAR -> new String[]{"minecraft:blaze", "minecraft:wither_skeleton",
                "minecraft:blaze", "natyheim:forge_tyrant"};
            case VAEL -> new String[]{"minecraft:endermite", "minecraft:enderman",
                "minecraft:endermite", "natyheim:pale_warden"};
        };
        boolean finalWave = w == waveCount(t) - 1;
        List<EntityType<?>> out = new ArrayList<>();
        int size = waveSize(t, w);
        for (int i = 0; i < size; i++) {
            // With four ids, (w + i) % 3 picks slots 0 to 2 for the other mobs, so on wave 1 mobs
            // 0, 1, 2, 3 get slots 1, 2, 0, 1.
            int slot = (finalWave && i == 0)
                ? pool.length - 1
                : Math.min(pool.length - 2, (w + i) % Math.max(1, pool.length - 1));
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE
                .getValue(Identifier.parse(pool[slot]));
            // A null lookup is dropped rather than replaced, so the list can be shorter than
            // waveSize.
            if (type != null) out.add(type);
        }
        return out;
    }

    public void tick(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel server) || phase == Phase.CLEARED) return;

        int t = tier();
        Culture c = culture();
        // Presence is recomputed on every call, and dead players are excluded, so everyone nearby
        // dying counts the same as everyone leaving.
        List<ServerPlayer> present = server.getPlayers(p ->
            p.blockPosition().closerThan(pos, ENGAGE_RANGE) && p.isAlive());

        // An idle core with nobody near does nothing; any other phase is reset, discarding tracked
        // mobs and restarting from wave 0.
        if (present.isEmpty()) {
            if (phase != Phase.IDLE) reset(server);
            return;
        }

        switch (phase) {
            // The bar is built here but first shown on the next breather tick, and its label reads
            // wave 1 of waveCount before anything spawns.
            case IDLE -> {
                phase = Phase.BREATHER;
                wave = 0;
                timer = 60;
                bar = new ServerBossEvent(UUID.randomUUID(),
                    Component.translatable("natyheim.trial.bar",
                        Component.translatable("natyheim.culture." + c.getSerializedName()),
                        1, waveCount(t)),
                    BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);
                bar.setProgress(0F);
            }
            case BREATHER -> {
                // A trial resumed after a load has lost its bar; a new one is built and named.
                if (bar == null) {
                    bar = new ServerBossEvent(UUID.randomUUID(), Component.empty(),
                        BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);
                    updateBar(c, t);
                }
                showTo(present);
                // The pre-decrement gives exactly 60 breather calls from a timer of 60; a timer
                // already at 0 or below spawns on this very call.
                if (--timer <= 0) startWave(server, pos, c, t);
            }
            case FIGHTING -> {
                showTo(present);
                // A UUID the level no longer resolves counts the same as a dead mob.
                living.removeIf(id -> {
                    var e = server.getEntity(id);
                    return e == null || !e.isAlive();
                });
                // A wave whose roster spawned nothing also leaves the set empty, so it is passed
                // on the next fighting tick.
                if (living.isEmpty()) {
                    wave++;
                    // The increment comes first, so with three waves clearing the third gives wave
                    // 3 and finishes.
                    if (wave >= waveCount(t)) {
                        finish(server, pos, present);
                    } else {
                        phase = Phase.BREATHER;
                        timer = 100;
                        // Called after the increment, so the label names the upcoming wave and
                        // progress counts cleared ones: tier 2 after its first wave reads 2 of 4
                        // at 0.25.
                        updateBar(c, t);
                        server.playSound(null, pos, NatyheimSounds.RUNE_LIGHT.get(),
                            SoundSource.BLOCKS, 1f, 1.2f);
                    }
                }
                setChanged();
            }
        }
    }

    private void startWave(ServerLevel server, BlockPos pos, Culture c, int t) {
        phase = Phase.FIGHTING;
        living.clear();
        List<EntityType<?>> roster = roster(c, t, wave);
        for (int i = 0; i < roster.size(); i++) {
            // Mobs sit evenly on a ring 14 blocks out and one above the core, turned 0.7 radians
            // more each wave; four mobs on wave 0 land at offsets (14,0), (0,14), (-14,0),
            // (0,-14).
            double ang = (Math.PI * 2 * i / roster.size()) + wave * 0.7;
            int radius = 14;
            BlockPos spot = pos.offset((int) Math.round(Math.cos(ang) * radius), 1,
                (int) Math.round(Math.sin(ang) * radius));
            Entity mob = roster.get(i).create(server, EntitySpawnReason.SPAWNER);
            // A type that cannot be created is skipped and never tracked, so it cannot hold the
            // wave open.
            if (mob == null) continue;
            mob.snapTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5,
                server.getRandom().nextFloat() * 360F, 0F);
            // Only Mob instances get finalizeSpawn, using the local difficulty at the spawn spot.
            if (mob instanceof Mob m) {
                m.finalizeSpawn(server,
                    server.getCurrentDifficultyAt(spot),
                    EntitySpawnReason.SPAWNER, null);
            }
            server.addFreshEntity(mob);
            living.add(mob.getUUID());
            server.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                spot.getX() + 0.5, spot.getY() + 1, spot.getZ() + 0.5, 20, 0.4, 0.6, 0.4, 0.02);
        }
        updateBar(c, t);
        server.playSound(null, pos, NatyheimSounds.SOVEREIGN_PHASE.get(),
            SoundSource.HOSTILE, 0.8f, 1.3f);
        setChanged();
    }

    private void finish(ServerLevel server, BlockPos pos, List<ServerPlayer> present) {
        // Setting CLEARED first makes tick return at once from now on, so the award, seal breaking
        // and effects happen once per clear.
        phase = Phase.CLEARED;
        // A cleared third trial opens the Gate to those who fought it.
        if (tier() == 3) present.forEach(p -> Quests.award(p, "trial_three"));
        if (bar != null) {
            bar.removeAllPlayers();
            bar = null;
        }
        // Break the sealing runes - the arena is cleared.
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-SEAL_RANGE, -8, -SEAL_RANGE),
                pos.offset(SEAL_RANGE, 12, SEAL_RANGE))) {
            if (server.getBlockState(p).getBlock() instanceof RuneSealBlock) {
                server.setBlockAndUpdate(p.immutable(), Blocks.AIR.defaultBlockState());
            }
        }
        server.playSound(null, pos, NatyheimSounds.SEAL_OPEN.get(), SoundSource.BLOCKS, 1f, 1f);
        server.sendParticles(ParticleTypes.END_ROD,
            pos.getX() + 0.5, pos.getY() + 2, pos.getZ() + 0.5, 120, 6, 2, 6, 0.08);
        setChanged();
    }

    private void reset(ServerLevel server) {
        // Only mobs the level can still find are discarded; the rest are simply forgotten when the
        // set is cleared.
        for (UUID id : living) {
            var e = server.getEntity(id);
            if (e != null) e.discard();
        }
        living.clear();
        if (bar != null) {
            bar.removeAllPlayers();
            bar = null;
        }
        phase = Phase.IDLE;
        wave = 0;
        setChanged();
    }

    private void updateBar(Culture c, int t) {
        if (bar == null) return;
        // The min keeps the label from naming a wave past the last one, and progress is the
        // fraction of waves already cleared.
        bar.setName(Component.translatable("natyheim.trial.bar",
            Component.translatable("natyheim.culture." + c.getSerializedName()),
            Math.min(wave + 1, waveCount(t)), waveCount(t)));
        bar.setProgress(wave / (float) waveCount(t));
    }

    private void showTo(List<ServerPlayer> present) {
        if (bar == null) return;
        // Works on a copy: each present player is struck off it or added to the bar, and whoever
        // is left on the copy has left range or died and is removed, so the bar's viewers end up
        // matching present.
        var onBar = new HashSet<>(bar.getPlayers());
        for (ServerPlayer p : present) {
            if (!onBar.remove(p)) bar.addPlayer(p);
        }
        for (ServerPlayer p : onBar) bar.removePlayer(p);
    }

    // -- persistence: phase + wave survive chunk churn ------------------------

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing tag loads as IDLE, and a value past the end is capped at CLEARED. The timer,
        // tracked mobs and bar are not saved; the breather builds the bar again.
        phase = Phase.values()[Math.min(input.getIntOr("Phase", 0), Phase.values().length - 1)];
        // Only FIGHTING gets a fresh timer; a saved BREATHER keeps the field's current value, 0 on
        // a core just constructed for loading, so its next wave starts on the first tick with
        // players.
        wave = input.getIntOr("Wave", 0);
        // A fight in progress resumes after a breather; its mobs are no longer tracked.
        if (phase == Phase.FIGHTING) {
            phase = Phase.BREATHER;
            timer = 100;
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("Phase", phase.ordinal());
        output.putInt("Wave", wave);
    }

    @Override
    public void setRemoved() {
        // Dropping the bar here keeps players from holding a bar no core updates.
        if (bar != null) {
            bar.removeAllPlayers();
            bar = null;
        }
        super.setRemoved();
    }

    public boolean isCleared() {
        return phase == Phase.CLEARED;
    }

    /**
     * A cube of half-width ENGAGE_RANGE around the core block, which encloses every position tick
     * treats as present.
     */
    public AABB bounds() {
        return new AABB(getBlockPos()).inflate(ENGAGE_RANGE);
    }
}
