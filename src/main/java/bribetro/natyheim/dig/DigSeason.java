package bribetro.natyheim.dig;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public final class DigSeason {
    /** Days in one cycle of the dig calendar. */
    private static final long CYCLE_DAYS = 12L;
    /** Days of golden season at the head of each cycle. */
    private static final long SEASON_DAYS = 3L;
    private static final long DAY = 24000L;

    /**
     * Day of the cycle on which the eclipse falls. It meets phase 0 of the moon every other cycle:
     * days 8, 32, 56 and so on.
     */
    private static final long ECLIPSE_DAY = 8;

    private DigSeason() {
    }

    /** Overworld day count. */
    public static long day(Level level) {
        // Taken from the overworld clock, so every dimension shares one calendar.
        return level.getOverworldClockTime() / DAY;
    }

    /**
     * Moon phase derived from the day count, cycling through eight phases.
     */
    private static int moonPhase(Level level) {
        return (int) (day(level) % 8L);
    }

    public static boolean isSeason(Level level) {
        // The first three days of every twelve: day 25 gives 25 % 12 = 1, in season; day 27 gives
        // 3, out.
        return day(level) % CYCLE_DAYS < SEASON_DAYS;
    }

    /**
     * The dig season's eclipse: at night, on phase 0 of the moon, on day 8
     * of the cycle.
     */
    public static boolean isEclipse(Level level) {
        return !level.isBrightOutside()
                && moonPhase(level) == 0
                && day(level) % CYCLE_DAYS == ECLIPSE_DAY;
    }

    /** Announces the season opening on day 0 of the cycle (with a chime) and closing on day 3. */
    public static void tick(ServerLevel level, ServerPlayer player) {
        long time = level.getOverworldClockTime() % DAY;
        // Only the exact first tick of a day announces; if that tick is passed over, the day stays
        // silent. Each player handled gets their own message and chime.
        if (time != 0) {
            return;
        }
        long into = day(level) % CYCLE_DAYS;
        if (into == 0) {
            player.sendSystemMessage(Component.translatable("natyheim.season.opens").withStyle(ChatFormatting.GOLD));
            level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.AMBIENT, 0.8F, 1.2F);
        } else if (into == SEASON_DAYS) {
            player.sendSystemMessage(Component.translatable("natyheim.season.closes").withStyle(ChatFormatting.GRAY));
        }
    }

    /** The standing season line, or {@code null} out of season. */
    public static Component banner(Level level) {
        // The eclipse line takes precedence over the season line.
        if (isEclipse(level)) {
            return Component.translatable("natyheim.season.eclipse").withStyle(ChatFormatting.LIGHT_PURPLE);
        }
        return isSeason(level) ? Component.translatable("natyheim.season.open").withStyle(ChatFormatting.GOLD) : null;
    }
}
