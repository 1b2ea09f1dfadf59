package bribetro.natyheim.track;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Standing past the ladder's end.
 *
 * <p>{@link #marks} is a pure function of {@code (track, score)}, so it is computed rather than
 * stored.
 *
 * <p>Four tracks end at their top rung and earn no marks: Explorer, Scholar, Smith and Hunter.
 */
public final class Tenure {

    private Tenure() {
    }

    /** Whether {@code track} has standing past its top rung. */
    public static boolean endless(Track track) {
        return track != Track.EXPLORER
                && track != Track.SCHOLAR
                && track != Track.SMITH
                && track != Track.HUNTER;
    }

    /** One mark's worth: a fifth of the final threshold, at least 1. */
    public static int step(Track track) {
        return Math.max(1, track.finalThreshold() / (Track.RUNGS - 1));
    }

    /** The marks {@code score} carries on {@code track}; none before the ladder's end. */
    public static int marks(Track track, int score) {
        if (!endless(track)) {
            return 0;
        }
        int over = score - track.finalThreshold();
        return over < 0 ? 0 : over / step(track);
    }

    /** The marks {@code player} carries on {@code track}. */
    public static int marks(ServerPlayer player, Track track) {
        return marks(track, Tracks.score(player, track));
    }

    /** The standing past the top rung: complete for ending tracks, otherwise the count toward the next mark. */
    public static MutableComponent standing(ServerPlayer player, Track track) {
        if (!endless(track)) {
            return Component.translatable(
                    "natyheim.tenure.complete",
                    Component.translatable(track.rungKey(Track.RUNGS - 1))
            );
        }
        int score = Tracks.score(player, track);
        int held = marks(track, score);
        int next = track.finalThreshold() + (held + 1) * step(track);
        return Component.translatable("natyheim.tenure.toward", held, score, next);
    }

    /** Announces newly earned marks with an overlay message and a chime. */
    static void after(ServerPlayer player, Track track, int before, int now) {
        int gained = marks(track, now) - marks(track, before);
        if (gained <= 0) {
            return;
        }
        player.sendOverlayMessage(Component.translatable(
                "natyheim.tenure.marked",
                Component.translatable(track.translationKey()),
                marks(track, now)
        ).withStyle(ChatFormatting.GOLD));
        if (player.level() instanceof ServerLevel level) {
            level.playSound(null, player.blockPosition(),
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.7f, 1.2f);
        }
    }
}
