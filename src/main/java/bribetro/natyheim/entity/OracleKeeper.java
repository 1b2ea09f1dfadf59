/*
 * Defines a boss version of the wither skeleton with raised health, damage, knockback resistance
 * and size, and it is never despawned by distance. A BossAura is fed by three hooks: it ticks
 * after each AI step, and players are added and removed as they start and stop tracking the mob.
 * On death the kill is passed to Trophies under the key oracle_keeper before vanilla death
 * handling runs.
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
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.level.Level;

import bribetro.natyheim.registry.NatyheimEntities;
import bribetro.natyheim.track.Trophies;

public class OracleKeeper extends WitherSkeleton {

    private final BossAura aura = new BossAura(this, BossEvent.BossBarColor.GREEN,
            new MobEffectInstance(MobEffects.WEAKNESS, 100, 0),
            NatyheimEntities.DEEPS_SENTINEL.get());

    public OracleKeeper(EntityType<? extends OracleKeeper> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the vanilla wither skeleton attributes and overrides four of them; SCALE 1.3
        // makes the mob 30% larger.
        return WitherSkeleton.createAttributes()
                .add(Attributes.MAX_HEALTH, 60.0)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.7)
                .add(Attributes.SCALE, 1.3);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        aura.tick();
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        aura.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        aura.removePlayer(player);
    }

    @Override
    public boolean removeWhenFarAway(double dist) {
        return false;
    }

    @Override
    public void die(DamageSource cause) {
        // Trophies is called before super.die, so it runs before the vanilla death steps.
        Trophies.taken(this, cause, "oracle_keeper");
        super.die(cause);
    }
}
