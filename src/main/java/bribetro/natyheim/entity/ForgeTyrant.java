/*
 * Defines a larger, tougher wither skeleton boss that keeps a BossAura in step with its life: the
 * aura is ticked every AI step and told which players start and stop tracking the mob. On the
 * server it also sets every non-fire-immune living entity within three blocks alight every 40
 * ticks. It is never despawned for distance, and it reports its death to Trophies before the
 * vanilla death handling runs.
 */
package bribetro.natyheim.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.level.Level;

import bribetro.natyheim.compat.Vanilla;
import bribetro.natyheim.track.Trophies;

/**
 * Wither skeleton boss with a {@link BossAura} that sets nearby
 * creatures alight every two seconds.
 */
public class ForgeTyrant extends WitherSkeleton {

    /**
     * Built with a pink bar colour, a 100-tick level-one fire resistance effect and the vanilla
     * blaze type, in that argument order.
     */
    private final BossAura aura = new BossAura(this,
            BossEvent.BossBarColor.PINK,
            new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 100, 0),
            Vanilla.mob("blaze"));

    public ForgeTyrant(EntityType<? extends ForgeTyrant> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the wither skeleton defaults and overrides four of them; SCALE 1.35 makes it
        // 35% larger.
        return WitherSkeleton.createAttributes()
                .add(Attributes.MAX_HEALTH, 65.0)
                .add(Attributes.ATTACK_DAMAGE, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.SCALE, 1.35);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The aura ticks on both client and server, before the side and interval checks below.
        aura.tick();

        // Passes only on the server at tickCount 0, 40, 80 and so on, which is every two seconds
        // at twenty ticks per second.
        if (level().isClientSide() || tickCount % 40 != 0) {
            return;
        }
        // The search box is the mob's own box grown by three blocks each way, so its reach grows
        // with SCALE.
        for (LivingEntity near : level().getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(3.0))) {
            // Skipping itself and fire-immune entities leaves the boss and blazes unlit.
            if (near != this && !near.fireImmune()) {
                near.igniteForSeconds(3.0f);
            }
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
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public void die(DamageSource cause) {
        Trophies.taken(this, cause, "forge_tyrant");
        super.die(cause);
    }
}
