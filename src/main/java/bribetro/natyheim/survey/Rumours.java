package bribetro.natyheim.survey;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * Rumours about the nearest findspot: the bearing only, never the place.
 * <p>
 * The fragment names one of eight compass points towards the nearest findspot and a nearness
 * word: close, walk or far.
 */
public final class Rumours {
    private Rumours() {}

    private static final int CELL = 288;
    private static final int JITTER = 110;
    /**
     * SALT, CELL and JITTER must match FindspotFeature, or the rumour points at a spot where
     * nothing is generated.
     */
    private static final long SALT = 24774147602L; // same grid as FindspotFeature

    private static final String[] COMPASS = {"north", "northeast", "east", "southeast",
            "south", "southwest", "west", "northwest"};

    /** The bearing and rough distance from the player to the nearest findspot. */
    public static Component bearing(Player player) {
        BlockPos at = player.blockPosition();
        BlockPos spot = Survey.nearest(seedOf(player), SALT, at.getX(), at.getZ(), CELL, JITTER);
        double distance = Survey.flatDistance(spot, at.getX(), at.getZ());
        // North is negative Z, so 0 degrees is north and 90 is east. For a spot 10 blocks east and
        // 10 north, atan2(10, 10) gives 45, which is northeast.
        double degrees = Math.toDegrees(Math.atan2(spot.getX() - at.getX(), -(spot.getZ() - at.getZ())));
        // floorMod wraps negative angles: -90 rounds to -2, which becomes 6, west.
        int point = Math.floorMod((int) Math.round(degrees / 45.0), 8);
        // Under 120 blocks is close, under 320 is walk, and anything further is far.
        String far = distance < 120 ? "close" : distance < 320 ? "walk" : "far";
        return Component.translatable("natyheim.rumour.bearing",
                        Component.translatable("natyheim.compass." + COMPASS[point]),
                        Component.translatable("natyheim.rumour." + far))
                .withStyle(ChatFormatting.GRAY);
    }

    private static long seedOf(Player player) {
        // Off a ServerLevel the seed is 0, so the bearing is worked against the grid for seed 0.
        return player.level() instanceof ServerLevel level ? level.getSeed() : 0L;
    }
}
