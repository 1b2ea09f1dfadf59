package bribetro.natyheim.evidence;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

import bribetro.natyheim.codex.CodexEntry;
import bribetro.natyheim.core.Culture;

/**
 * A short particle reconstruction of a proved finding: two walking figures,
 * a closing ring of ash and a final flourish, played frame by frame.
 */
public final class GhostReplay {
    private GhostReplay() {}

    public static final int LENGTH = 100;

    private static final double WALK = 5.0;

    /** One frame of the replay: two pacing figures, a closing ring, a final flourish. */
    public static void frame(ServerLevel level, BlockPos at, CodexEntry proved, int step) {
        // Steps outside 0..LENGTH draw nothing, so a full replay is 101 frames, from 0 to 100.
        if (step < 0 || step > LENGTH) return;
        Culture whose = proved.culture();
        // Entries with no culture fall back to one fixed colour.
        int colour = whose == null ? 0xD8C9A3 : whose.accentColor();
        // Centred on the block and just above its floor.
        double cx = at.getX() + 0.5;
        double cy = at.getY() + 0.1;
        double cz = at.getZ() + 0.5;

        if (step == 0) level.playSound(null, at, SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.BLOCKS, 0.9f, 0.5f);

        // t runs from 0 at the first frame to 1 at the last.
        double t = step / (double) LENGTH;
        // Two figures walk past each other across the floor.
        double lead = -WALK / 2 + WALK * t;
        // At 0.8 of the lead's pace, this figure goes from +2.5 to −1.5 while the lead goes from
        // −2.5 to +2.5, so the two cross.
        double follow = WALK / 2 - WALK * t * 0.8;
        figure(level, colour, cx + lead, cy, cz, step);
        // A z offset of 1.2 keeps the figures from overlapping; step + 7 puts its bob out of phase
        // with the lead's.
        figure(level, colour, cx + follow, cy, cz + 1.2, step + 7);

        // A ring of ash closes in as the replay runs.
        if (step % 4 == 0) {
            // Radius shrinks from 3.8 at t = 0 to 0.4 at t = 1.
            double radius = 3.4 * (1 - t) + 0.4;
            for (int i = 0; i < 10; i++) {
                // Ten evenly spaced points, rotated by up to 2 radians over the replay.
                double angle = (Math.PI * 2 * i) / 10.0 + t * 2.0;
                level.sendParticles(ParticleTypes.WHITE_ASH,
                        cx + Math.cos(angle) * radius, cy + 0.6, cz + Math.sin(angle) * radius,
                        1, 0, 0, 0, 0);
            }
        }
        // The flourish plays only on the last frame.
        if (step == LENGTH) {
            level.sendParticles(new DustParticleOptions(colour, 1.8f),
                    cx, cy + 1.0, cz, 24, 0.6, 0.6, 0.6, 0.02);
            level.playSound(null, at, SoundEvents.SOUL_ESCAPE.value(),
                    SoundSource.BLOCKS, 0.7f, 1.1f);
        }
    }

    /** A pacing figure: a bobbing column of dust, narrower at the head. */
    private static void figure(ServerLevel level, int colour, double x, double y, double z, int step) {
        // Sways up and down by at most 0.08 blocks.
        double sway = Math.sin(step * 0.4) * 0.08;
        DustParticleOptions body = new DustParticleOptions(colour, 1.0f);
        for (int i = 0; i < 4; i++) {
            // Four puffs at heights 0.25, 0.70, 1.15 and 1.60 plus the sway.
            double dy = 0.25 + i * 0.45 + sway;
            // The top puff is narrower, forming the head.
            double spread = i < 3 ? 0.13 : 0.06;
            level.sendParticles(body, x, y + dy, z, 1, spread, 0.03, spread, 0);
        }
    }

    /** Marks the start of a replay and tells the player. */
    public static void begin(ServerLevel level, ServerPlayer player, BlockPos at) {
        level.sendParticles(ParticleTypes.END_ROD, at.getX() + 0.5, at.getY() + 1.2, at.getZ() + 0.5,
                12, 0.3, 0.3, 0.3, 0.02);
        player.sendOverlayMessage(Component.translatable("natyheim.board.replay")
                .withStyle(ChatFormatting.GRAY));
    }
}
