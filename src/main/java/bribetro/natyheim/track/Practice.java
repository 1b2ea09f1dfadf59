package bribetro.natyheim.track;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

import bribetro.ledger.Knowledge;
import bribetro.natyheim.Natyheim;

/**
 * The practice tracker — the track a player has taken up.
 *
 * <p>A player holds one practice at a time. The record is a {@linkplain Knowledge ledger} entry
 * under {@code natyheim:practice/...}.
 */
public final class Practice {

    private Practice() {
    }

    /** The advancement that records that a player took up {@code track}. */
    public static Identifier advancementOf(Track track) {
        return Natyheim.id("practice/" + track.id());
    }

    /** The practice {@code player} has taken up, or {@code null} for none. */
    public static Track of(ServerPlayer player) {
        for (Track track : Track.ALL) {
            if (Knowledge.has(player, advancementOf(track))) {
                return track;
            }
        }
        return null;
    }

    /** Whether {@code player} has taken up {@code track}. */
    public static boolean is(ServerPlayer player, Track track) {
        return Knowledge.has(player, advancementOf(track));
    }

    /**
     * {@code player} takes up {@code track}, clearing any other practice first.
     *
     * <p>Taking up the practice already held puts it down instead, with a message saying so.
     *
     * @return the resulting practice, or {@code null} if none now stands.
     */
    public static Track take(ServerPlayer player, Track track) {
        Track held = of(player);
        Knowledge.forgetAll(player, "natyheim", "practice/");
        if (held == track) {
            player.sendSystemMessage(Component.translatable(
                    "natyheim.practice.put_down",
                    Component.translatable(track.translationKey())
            ).withStyle(ChatFormatting.GRAY));
            return null;
        }
        Knowledge.learn(player, advancementOf(track));
        announce(player, track);
        return track;
    }

    /** Announces a newly taken practice and the player's standing in it. */
    private static void announce(ServerPlayer player, Track track) {
        player.sendSystemMessage(Component.translatable(
                "natyheim.practice.took_up",
                Component.translatable(track.translationKey()).copy()
                        .withStyle(ChatFormatting.GOLD)
        ).withStyle(ChatFormatting.WHITE));
        player.sendSystemMessage(Tracks.standing(player, track)
                .withStyle(ChatFormatting.GRAY));
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 0.8f, 1.0f);
    }

    /**
     * The standing on {@code track}: the count toward the next rung, or the top rung once every
     * threshold is passed.
     */
    public static MutableComponent standing(ServerPlayer player, Track track) {
        int score = Tracks.score(player, track);
        int next = track.nextThreshold(score);
        if (next < 0) {
            return Component.translatable(
                    "natyheim.practice.at_the_top",
                    Component.translatable(track.rungKey(Track.RUNGS - 1))
            );
        }
        return Component.translatable(
                "natyheim.practice.toward",
                score, next,
                Component.translatable(track.rungKey(track.rungOf(score) + 1))
        );
    }
}
