package bribetro.natyheim.entity;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import bribetro.natyheim.core.Culture;

/**
 * The Sovereign Gate's presence system: braziers and particle effects
 * around the Gate. Braziers are pure flame blocks and only ever replace
 * air or another brazier.
 */
public final class GateStaging {

    /** Brazier offsets around the anchor. */
    private static final int[][] BRAZIERS = {
            {5, -5}, {7, 3}, {3, 7}, {-5, 5}, {-7, -3}};

    /**
     * Static helpers only; never instantiated.
     */
    private GateStaging() {
    }

    /**
     * This exhaustive switch expression has no default, so a new Culture constant will not compile
     * until it is given a flame here.
     */
    private static Block flame(Culture culture) {
        return switch (culture) {
            case NORSE -> Blocks.SOUL_LANTERN;
            case EGYPT -> Blocks.GLOWSTONE;
            case SAMURAI -> Blocks.SHROOMLIGHT;
            case NAPOLEON -> Blocks.SEA_LANTERN;
            case MESOPOTAMIA -> Blocks.VERDANT_FROGLIGHT;
            case ASHKAR -> Blocks.OCHRE_FROGLIGHT;
            case VAEL -> Blocks.PEARLESCENT_FROGLIGHT;
        };
    }

    /**
     * Each age salutes the Gate in its own language: snow for the Norse,
     * ash for Mesopotamia, petals for the samurai.
     */
    private static ParticleOptions weather(Culture culture) {
        return switch (culture) {
            case NORSE -> ParticleTypes.SNOWFLAKE;
            case EGYPT -> ParticleTypes.FLAME;
            case SAMURAI -> ParticleTypes.CHERRY_LEAVES;
            case NAPOLEON -> ParticleTypes.SMOKE;
            case MESOPOTAMIA -> ParticleTypes.ASH;
            case ASHKAR -> ParticleTypes.SOUL_FIRE_FLAME;
            case VAEL -> ParticleTypes.END_ROD;
        };
    }

    /**
     * A block counts as a brazier if it matches any age's flame, whoever placed it. set and clear
     * both rely on this test.
     */
    private static boolean ours(BlockState state) {
        for (Culture culture : Culture.ALL) {
            if (state.is(flame(culture))) {
                return true;
            }
        }
        return false;
    }

    /** Lights every brazier in the given age's flame. */
    public static void light(ServerLevel level, BlockPos anchor, Culture phase) {
        for (int[] offset : BRAZIERS) {
            set(level, anchor.offset(offset[0], 1, offset[1]), flame(phase).defaultBlockState());
        }
    }

    /** All braziers relight, each in a different age's flame. */
    public static void flare(ServerLevel level, BlockPos anchor) {
        // The index picks the age. The modulo wraps back to the first age when there are more
        // braziers than entries in Culture.ALL.
        int i = 0;
        for (int[] offset : BRAZIERS) {
            set(level, anchor.offset(offset[0], 1, offset[1]),
                    flame(Culture.ALL.get(i++ % Culture.ALL.size())).defaultBlockState());
        }
    }

    /** Removes the braziers, leaving any other block in place. */
    public static void clear(ServerLevel level, BlockPos anchor) {
        for (int[] offset : BRAZIERS) {
            BlockPos pos = anchor.offset(offset[0], 1, offset[1]);
            // Only flame blocks are removed. Anything else built on a brazier spot is left
            // standing.
            if (ours(level.getBlockState(pos))) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * Final burst of particles and sound at the Gate; nearby players
     * receive the closing lines.
     */
    public static void resolve(ServerLevel level, BlockPos anchor) {
        // An index loop, so each brazier gets the same age that flare gives it and each burst
        // matches that brazier's colour.
        for (int i = 0; i < BRAZIERS.length; i++) {
            int[] offset = BRAZIERS[i];
            BlockPos pos = anchor.offset(offset[0], 1, offset[1]);
            Culture phase = Culture.ALL.get(i % Culture.ALL.size());
            // A last flare of each age's own colour.
            level.sendParticles(new DustParticleOptions(phase.accentColor(), 1.6f),
                    pos.getX() + 0.5, pos.getY() + 0.6, pos.getZ() + 0.5,
                    24, 0.4, 0.9, 0.4, 0.01);
        }
        // The wide, flat spread (4.5 across, 0.4 up) covers the ring of braziers, which sit up to
        // seven blocks out.
        level.sendParticles(ParticleTypes.SCULK_SOUL,
                anchor.getX() + 0.5, anchor.getY() + 1, anchor.getZ() + 0.5,
                120, 4.5, 0.4, 4.5, 0.06);
        level.sendParticles(ParticleTypes.END_ROD,
                anchor.getX() + 0.5, anchor.getY() + 2.5, anchor.getZ() + 0.5,
                60, 2.0, 3.0, 2.0, 0.04);
        // A null player means every nearby player hears the sound.
        level.playSound(null, anchor, SoundEvents.BEACON_DEACTIVATE,
                SoundSource.HOSTILE, 2.0f, 0.55f);
        // Players within 40 blocks receive the three closing lines.
        for (ServerPlayer player : level.players()) {
            // closerThan is strict and compares block positions, so a player exactly 40 blocks
            // away gets no lines.
            if (player.blockPosition().closerThan(anchor, 40)) {
                for (int line = 1; line <= 3; line++) {
                    // Keys run from natyheim.sovereign.after.1 to .3. Only the last line is the
                    // lighter grey.
                    player.sendSystemMessage(Component.translatable("natyheim.sovereign.after." + line)
                            .withStyle(line == 3 ? ChatFormatting.GRAY : ChatFormatting.DARK_GRAY));
                }
            }
        }
    }

    /** Shows the given age's weather over the Gate and its braziers. */
    public static void weather(ServerLevel level, BlockPos anchor, Culture phase) {
        // The private overload of the same name maps the age to its particle.
        ParticleOptions particle = weather(phase);
        level.sendParticles(particle,
                anchor.getX() + 0.5, anchor.getY() + 2.5, anchor.getZ() + 0.5,
                60, 6.0, 2.0, 6.0, 0.02);
        for (int[] offset : BRAZIERS) {
            // Braziers sit at anchor y+1, so 2.2 puts these eight particles just above each
            // brazier block.
            level.sendParticles(particle,
                    anchor.getX() + offset[0] + 0.5, anchor.getY() + 2.2, anchor.getZ() + offset[1] + 0.5,
                    8, 0.3, 0.5, 0.3, 0.01);
        }
    }

    /**
     * Placement replaces only air or an existing flame, so light and flare never overwrite other
     * blocks.
     */
    private static void set(ServerLevel level, BlockPos pos, BlockState state) {
        BlockState existing = level.getBlockState(pos);
        if (existing.isAir() || ours(existing)) {
            level.setBlock(pos, state, Block.UPDATE_ALL);
        }
    }
}
