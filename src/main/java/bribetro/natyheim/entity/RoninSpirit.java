/*
 * Defines a vindicator boss with a red bar, raised health, damage, knockback resistance and size.
 * The mob is never despawned by distance. Its BossAura ticks after each AI step and follows the
 * players who track the mob, being added and removed as tracking starts and stops. On death the
 * kill goes to Trophies under ronin_spirit before vanilla death handling.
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
import net.minecraft.world.entity.monster.illager.Vindicator;
import net.minecraft.world.level.Level;

import bribetro.natyheim.compat.Vanilla;
import bribetro.natyheim.track.Trophies;

public class RoninSpirit extends Vindicator {

    private final BossAura aura = new BossAura(this, BossEvent.BossBarColor.RED,
            new MobEffectInstance(MobEffects.WEAKNESS, 80, 0),
            Vanilla.mob("vex"));

    public RoninSpirit(EntityType<? extends RoninSpirit> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Inherits the vindicator attributes and overrides four of them; SCALE 1.25 makes the mob
        // a quarter larger.
        return Vindicator.createAttributes()
                .add(Attributes.MAX_HEALTH, 55.0)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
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
        aura.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        aura.removePlayer(player);
    }

    @Override
    public boolean removeWhenFarAway(double dist) {
        // Returning false keeps the boss loaded however far the players move away.
        return false;
    }

    @Override
    public void die(DamageSource cause) {
        // Reported before super.die, so Trophies runs ahead of the vanilla death steps.
        Trophies.taken(this, cause, "ronin_spirit");
        super.die(cause);
    }
}
