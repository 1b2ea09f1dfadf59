/*
 * Every 10 game ticks, while the player is in Natyheim, `restored` collects the cultures whose
 * codex entries are all recorded. Each such culture gets a 7-point dust arc 90 blocks out and 40
 * above the player. The particles go only to that player.
 */
package bribetro.natyheim.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import bribetro.natyheim.block.NatyheimPortalBlock;
import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexEntry;
import bribetro.natyheim.codex.CodexProgress;

/**
 * In Natyheim, draws an aurora band in the sky around the player for every culture whose
 * codex entries the player has all recorded, each in that culture's accent colour.
 */
public final class Aurora {
    private static final int POLL = 10;
    private static final double DISTANCE = 90.0;
    private static final double HEIGHT = 40.0;
    private static final int POINTS = 7;
    private Aurora() {}

    public static void tick(ServerLevel level, ServerPlayer player) {
        if (level.getGameTime() % POLL != 0) return;
        if (!level.dimension().equals(NatyheimPortalBlock.NATYHEIM)) return;
        List<Culture> lit = restored(player);
        if (lit.isEmpty()) return;

        // Dividing by 40 advances the ripple phase by one radian every 40 ticks.
        double time = level.getGameTime() / 40.0;
        for (int band = 0; band < lit.size(); band++) {
            Culture culture = lit.get(band);
            DustParticleOptions dust = new DustParticleOptions(culture.accentColor(), 4.0F);
            // Each culture takes its own direction of the sky, and ripples slowly along it.
            double offset = Math.PI * 2 * band / Math.max(1, lit.size());
            for (int i = 0; i < POINTS; i++) {
                // `i/6 - 0.5` runs from -0.5 to 0.5, so the seven points span ±0.45 radians in
                // steps of 0.15.
                double angle = offset + (i / (double) (POINTS - 1) - 0.5) * 0.9;
                // Each point bobs up to 10 blocks up or down, out of phase with its neighbours and
                // with other bands.
                double ripple = Math.sin(time + i * 0.7 + band) * 10.0;
                double x = player.getX() + Math.cos(angle) * DISTANCE;
                double z = player.getZ() + Math.sin(angle) * DISTANCE;
                double y = player.getY() + HEIGHT + ripple;
                level.sendParticles(player, dust, true, false, x, y, z, 1, 0, 0, 0, 0);
            }
        }
    }

    private static List<Culture> restored(ServerPlayer player) {
        List<Culture> lit = new ArrayList<>();
        for (Culture culture : Culture.ALL) {
            List<CodexEntry> entries = CodexEntries.forCulture(culture);
            // Without this skip, `allMatch` on an empty list would be true and would light a
            // culture that has no entries.
            if (entries.isEmpty()) continue;
            boolean whole = entries.stream().allMatch(e -> CodexProgress.hasEntry(player, e));
            if (whole) lit.add(culture);
        }
        return lit;
    }
}
