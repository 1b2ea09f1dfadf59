/*
 * Defines a larger pillager boss that passes each AI step and each player tracking change to its
 * BossAura. It is never despawned for distance, and its death is reported to Trophies before
 * vanilla death handling.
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
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.level.Level;

import bribetro.natyheim.compat.Vanilla;
import bribetro.natyheim.track.Trophies;

/**
 * Pillager boss with a white {@link BossAura} of slowness, backed by
 * pillagers.
 */
public class MarshalWraith extends Pillager {

    /**
     * White bar, an 80-tick level-one slowness effect, and the vanilla pillager type.
     */
    private final BossAura aura = new BossAura(this,
            BossEvent.BossBarColor.WHITE,
            new MobEffectInstance(MobEffects.SLOWNESS, 80, 0),
            Vanilla.mob("pillager"));

    public MarshalWraith(EntityType<? extends MarshalWraith> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Pillager defaults with four overrides; SCALE 1.25 makes it a quarter larger.
        return Pillager.createAttributes()
                .add(Attributes.MAX_HEALTH, 55.0)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.7)
                .add(Attributes.SCALE, 1.25);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        aura.tick();
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Players are added as they begin tracking the mob and removed in stopSeenByPlayer as they
        // stop.
        aura.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        aura.removePlayer(player);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Distance never despawns it; the argument is ignored.
        return false;
    }

    @Override
    public void die(DamageSource cause) {
        // Reports the kill under the key marshal_wraith before the vanilla death runs.
        Trophies.taken(this, cause, "marshal_wraith");
        super.die(cause);
    }
}
