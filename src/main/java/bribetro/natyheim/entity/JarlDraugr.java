/*
 * Defines a larger zombie boss that passes each AI step and each player tracking change to its
 * BossAura. It is never despawned for distance, does not burn in daylight, and reports its death
 * to Trophies before the vanilla death handling.
 */
package bribetro.natyheim.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;

import bribetro.natyheim.registry.NatyheimEntities;
import bribetro.natyheim.track.Trophies;

/**
 * Zombie boss with a blue {@link BossAura} of slowness, backed by
 * draugr. Does not burn in daylight.
 */
public class JarlDraugr extends Zombie {

    /**
     * Blue bar, an 80-tick level-one slowness effect, and the mod's draugr entity type.
     */
    private final BossAura aura = new BossAura(this,
            BossEvent.BossBarColor.BLUE,
            new MobEffectInstance(MobEffects.SLOWNESS, 80, 0),
            NatyheimEntities.DRAUGR.get());

    public JarlDraugr(EntityType<? extends JarlDraugr> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Zombie defaults with four overrides; SCALE 1.3 makes it 30% larger.
        return Zombie.createAttributes()
                .add(Attributes.MAX_HEALTH, 55.0)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.7)
                .add(Attributes.SCALE, 1.3);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Runs after the zombie AI, on both client and server.
        aura.tick();
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Players join the aura as they begin tracking the mob and leave it in stopSeenByPlayer.
        aura.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        aura.removePlayer(player);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // The distance argument is ignored, so distance never despawns it.
        return false;
    }

    @Override
    protected boolean isSunSensitive() {
        // The vanilla zombie checks this before burning in sunlight.
        return false;
    }

    @Override
    public void die(DamageSource cause) {
        // Reported under the key jarl_draugr, with the kill's damage source, before vanilla death
        // handling.
        Trophies.taken(this, cause, "jarl_draugr");
        super.die(cause);
    }
}
