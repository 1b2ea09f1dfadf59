/*
 * Defines a vindicator boss with raised stats that is never despawned by distance. It drives a
 * BossAura from the AI step and from the hooks that fire when players start and stop tracking it.
 * Besides ticking the aura, every AI step on the server can give a close target a short pulse of
 * Levitation, at most once per 60 ticks. Its death is reported to Trophies as pale_warden before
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
import net.minecraft.world.entity.monster.illager.Vindicator;
import net.minecraft.world.level.Level;

import bribetro.natyheim.compat.Vanilla;
import bribetro.natyheim.track.Trophies;

public class PaleWarden extends Vindicator {

    private final BossAura aura = new BossAura(this, BossEvent.BossBarColor.PURPLE,
            new MobEffectInstance(MobEffects.MINING_FATIGUE, 100, 0),
            Vanilla.mob("endermite"));

    public PaleWarden(EntityType<? extends PaleWarden> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Vindicator.createAttributes()
                .add(Attributes.MAX_HEALTH, 58.0)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
                .add(Attributes.SCALE, 1.4);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        aura.tick();
        // This runs only on the server and only when tickCount is a multiple of 60, which is every
        // three seconds. The squared-distance test needs the target closer than 5 blocks: at 4
        // blocks, 16 < 25 passes, but at exactly 5 blocks, 25 fails.
        if (!level().isClientSide() && tickCount % 60 == 0 && getTarget() != null
                && distanceToSqr(getTarget()) < 25) {
            getTarget().addEffect(new MobEffectInstance(MobEffects.LEVITATION, 30, 0));
        }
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
        Trophies.taken(this, cause, "pale_warden");
        super.die(cause);
    }
}
