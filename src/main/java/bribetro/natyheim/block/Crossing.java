package bribetro.natyheim.block;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

import bribetro.natyheim.core.Culture;

/**
 * The effects of passing between worlds: a sounding at the departure block,
 * and a titled, culture-coloured arrival.
 */
public final class Crossing {
    /**
     * Holds static helpers only.
     */
    private Crossing() {
    }

    /** Sound and particles at the departure block. */
    public static void depart(ServerLevel level, ServerPlayer player, BlockPos pad) {
        level.playSound(null, pad, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.9F, 1.4F);
        level.sendParticles(ParticleTypes.END_ROD,
                pad.getX() + 0.5, pad.getY() + 0.6, pad.getZ() + 0.5,
                40, 0.35, 1.1, 0.35, 0.04);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                pad.getX() + 0.5, pad.getY() + 0.2, pad.getZ() + 0.5,
                60, 0.5, 0.2, 0.5, 0.25);
    }

    /** Title, sound and particles on landing. {@code whose} colours the title; null gives a neutral colour. */
    public static void arrive(ServerLevel level, ServerPlayer player, String worldKey, Culture whose) {
        BlockPos at = player.blockPosition();
        // a title that fades in and lingers long enough to be read
        player.connection.send(new ClientboundSetTitlesAnimationPacket(16, 44, 24));
        // The subtitle goes first because the client shows it only alongside the next title. Both
        // keys derive from worldKey, as natyheim.crossing.<worldKey> and its .sub variant.
        player.connection.send(new ClientboundSetSubtitleTextPacket(
                Component.translatable("natyheim.crossing." + worldKey + ".sub")
                        .withStyle(ChatFormatting.GRAY)));
        player.connection.send(new ClientboundSetTitleTextPacket(
                Component.translatable("natyheim.crossing." + worldKey)
                        .withStyle(whose == null
                                ? Style.EMPTY.withColor(0xCBB78A)
                                : Style.EMPTY.withColor(whose.accentColor()))));

        level.playSound(null, at, SoundEvents.END_PORTAL_SPAWN, SoundSource.AMBIENT, 0.5F, 1.3F);
        level.playSound(null, at, SoundEvents.BEACON_ACTIVATE, SoundSource.AMBIENT, 0.8F, 0.7F);
        // a widening ring of end rods around the player
        for (int i = 0; i < 32; i++) {
            // The angle steps by pi/16, so 32 points make two full turns. The radius grows 0.06
            // per point, from 1.6 to about 3.46, tracing a spiral.
            double h = i * Math.PI / 16.0;
            double r = 1.6 + i * 0.06;
            level.sendParticles(ParticleTypes.END_ROD,
                    at.getX() + 0.5 + Math.cos(h) * r, at.getY() + 0.4, at.getZ() + 0.5 + Math.sin(h) * r,
                    1, 0.0, 0.03, 0.0, 0.0);
        }
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, at.getX() + 0.5, at.getY() + 1.0, at.getZ() + 0.5,
                70, 0.4, 0.9, 0.4, 0.18);
    }

    /**
     * A few seconds of slow falling after arrival.
     */
    public static void settle(ServerPlayer player) {
        // 100 ticks is 5 seconds at amplifier 0; it is ambient, hides its particles and keeps the
        // icon.
        player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 100, 0, true, false, true));
    }
}
