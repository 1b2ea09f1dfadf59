/*
 * Runs on each per-player tick and fans it out to the periodic systems, but only for server
 * players in server levels. Codex perks, ruins, the lantern sweep and curses run on every call.
 * Armor sets run every 20 ticks, and the two tracks notices every 200 ticks. The echo storm and
 * aurora run only in the Natyheim dimension, and the world events only while Config.worldEvents is
 * on. The storm follows game time alone, so every player in that dimension sees the same schedule.
 */
package bribetro.natyheim.core;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

import bribetro.natyheim.Config;
import bribetro.natyheim.block.NatyheimPortalBlock;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.dig.Curses;
import bribetro.natyheim.dig.DigSeason;
import bribetro.natyheim.item.ArmorSets;
import bribetro.natyheim.item.RuneLanternItem;
import bribetro.natyheim.track.Tracks;

/**
 * Per-player server tick for the world events, the echo storm, codex perks and
 * related periodic checks.
 */
public final class WorldEvents {
    /**
     * The storm covers the first STORM_LENGTH ticks of each CYCLE-tick period of game time.
     */
    private static final long CYCLE = 12_000L;
    private static final long STORM_LENGTH = 2_400L;

    private WorldEvents() {}

    public static void tick(Player player) {
        if (!(player instanceof ServerPlayer sp) || !(player.level() instanceof ServerLevel level)) return;
        // Runs every tick. Each grant lasts 60 ticks (night vision 220) and is renewed while the
        // count holds.
        codexPerks(sp);
        if (level.getGameTime() % 20L == 0L) ArmorSets.apply(sp);
        if (level.dimension().equals(NatyheimPortalBlock.NATYHEIM)) {
            echoStorm(level, sp);
            Aurora.tick(level, sp);
        }
        Ruins.tick(level, sp);
        RuneLanternItem.sweep(level, sp);
        if (Config.worldEvents) {
            // Called once per player, so Starfall's pending steps are checked on each player's
            // tick.
            Starfall.tick(level, sp);
            Caravan.tick(level, sp);
            Sandstorm.tick(level, sp);
            Landslide.tick(level, sp);
            Encounters.tick(level, sp);
            Aftermath.tick(level, sp);
        }
        if (level.getGameTime() % 200L == 0L) Tracks.noticeMetals(sp);
        // Offset by 100 ticks from the metal check, so the two never run on the same tick.
        if (level.getGameTime() % 200L == 100L) Tracks.noticeMuseum(level, sp);
        Curses.tick(level, sp);
        if (Config.worldEvents) DigSeason.tick(level, sp);
    }

    public static boolean isStorming(ServerLevel level) {
        // Game time 25,000 gives 1,000, inside the storm; 30,000 gives 6,000, outside it.
        return level.getGameTime() % CYCLE < STORM_LENGTH;
    }

    private static void echoStorm(ServerLevel level, ServerPlayer player) {
        if (!isStorming(level)) {
            // Outside the storm, only a few drifting particles around the player.
            for (int i = 0; i < 3; i++) {
                // Offsets span 11 blocks either side horizontally and from 2 below to 8 above the
                // player.
                double ox = (level.getRandom().nextDouble() - 0.5) * 22;
                double oy = (level.getRandom().nextDouble() - 0.2) * 10;
                double oz = (level.getRandom().nextDouble() - 0.5) * 22;
                level.sendParticles(ParticleTypes.END_ROD,
                        player.getX() + ox, player.getY() + oy, player.getZ() + oz, 1, 0, 0.02, 0, 0);
            }
            return;
        }
        long into = level.getGameTime() % CYCLE;
        // Only the first storm tick of each cycle announces the storm, once to each player in the
        // dimension.
        if (into == 0L) {
            player.sendOverlayMessage(Component.translatable("natyheim.storm.begins"));
            level.playSound(null, player.blockPosition(), SoundEvents.AMBIENT_CAVE.value(), SoundSource.WEATHER, 1.2F, 0.7F);
        }
        // Eight particles per tick, spread 13 blocks either side and from 1.2 below to 10.8 above
        // the player.
        for (int i = 0; i < 8; i++) {
            double ox = (level.getRandom().nextDouble() - 0.5) * 26;
            double oy = (level.getRandom().nextDouble() - 0.1) * 12;
            double oz = (level.getRandom().nextDouble() - 0.5) * 26;
            level.sendParticles(ParticleTypes.SCULK_SOUL,
                    player.getX() + ox, player.getY() + oy, player.getZ() + oz, 1, 0.1, 0.0, 0.1, 0.01);
        }
        // A quieter cave sound every 60 ticks; since 12,000 is a multiple of 60, the first storm
        // tick plays both sounds.
        if (level.getGameTime() % 60L == 0L) {
            level.playSound(null, player.blockPosition(), SoundEvents.AMBIENT_CAVE.value(),
                    SoundSource.WEATHER, 0.5F, 0.6F);
        }
    }

    /** Grants ambient effects based on how many codex entries the player has discovered. */
    private static void codexPerks(ServerPlayer sp) {
        // Thresholds are cumulative: 20 entries give luck, haste and night vision, and 28 or more
        // add regeneration.
        int read = CodexProgress.discoveredCount(sp);
        if (read >= 5) grant(sp, MobEffects.LUCK);
        if (read >= 12) grant(sp, MobEffects.HASTE);
        if (read >= 20) grant(sp, MobEffects.NIGHT_VISION);
        if (read >= 28) grant(sp, MobEffects.REGENERATION);
    }

    private static void grant(Player player, Holder<MobEffect> effect) {
        // Three-second ambient effect without particles or icon, renewed while the threshold holds.
        // Night vision lasts eleven seconds, since the client makes it flicker in its last ten.
        int ticks = effect == MobEffects.NIGHT_VISION ? 220 : 60;
        player.addEffect(new MobEffectInstance(effect, ticks, 0, true, false, false));
    }
}
