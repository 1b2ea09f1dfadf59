package bribetro.natyheim.track;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** The hunter's trophies: one milestone per named master brought down by a player. */
public final class Trophies {

    private Trophies() {
    }

    /**
     * Records the trophy {@code name} for the player who killed {@code master}, with particles when
     * it is new. Deaths not caused by a player record nothing.
     */
    public static void taken(LivingEntity master, DamageSource cause, String name) {
        if (!(master.level() instanceof ServerLevel level)) {
            return;
        }
        if (cause.getEntity() instanceof ServerPlayer killer
                && Tracks.milestone(killer, Track.HUNTER, "trophy/" + name)) {
            level.sendParticles(ParticleTypes.END_ROD,
                    master.getX(), master.getY() + 1.0, master.getZ(), 40, 0.5, 0.8, 0.5, 0.05);
        }
    }
}
