/*
 * Defines a mummy lord boss that runs its own yellow server boss bar rather than a BossAura. Each
 * server AI step sets the bar's progress from health. Every 100 ticks, but only while it has a
 * target, it slows and weakens non-spectator players within eight blocks and summons a husk if
 * fewer than two are near. Players join and leave the bar as they start and stop tracking the mob,
 * and the death is reported to Trophies before vanilla handling.
 */
package bribetro.natyheim.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import bribetro.natyheim.compat.Vanilla;
import bribetro.natyheim.track.Trophies;

/**
 * Mummy lord boss. While it has a target it periodically slows and
 * weakens nearby players and summons husks; see {@link #aiStep}.
 */
public class MummyLord extends TombGuardian {

    /**
     * Aura radius in blocks, compared squared: players less than 64 squared blocks away are hit.
     */
    private static final double AURA = 8.0;

    /**
     * Named from getDisplayName at construction, with a fresh random UUID per instance.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            UUID.randomUUID(), getDisplayName(),
            BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.PROGRESS);

    public MummyLord(EntityType<? extends MummyLord> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Takes the zombie defaults directly and overrides five of them.
        return Zombie.createAttributes()
                .add(Attributes.MAX_HEALTH, 70.0)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.MOVEMENT_SPEED, 0.20)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.SCALE, 1.35);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        // Updated every server tick: 35 of 70 health shows a half-full bar.
        bossEvent.setProgress(getHealth() / getMaxHealth());
        // Pulses only at multiples of 100 ticks, and only while a target is set.
        if (tickCount % 100 != 0 || getTarget() == null) {
            return;
        }
        // Slow and weaken players within the aura radius.
        for (Player player : level.players()) {
            if (!player.isSpectator() && player.distanceToSqr(this) < AURA * AURA) {
                // Both effects last 70 ticks, shorter than the 100-tick pulse, so they lapse about
                // 30 ticks before the next one.
                player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 70, 0));
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 70, 0));
            }
        }
        // Summon a husk while fewer than two are nearby.
        long servants = level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(12.0),
                e -> e.getType() == Vanilla.entity("husk")).size();
        // Counts only husks within 12 blocks of its box; at most one is summoned per pulse, so
        // refilling from none takes two pulses.
        if (servants < 2) {
            // nextInt(3) - 1 picks -1, 0 or 1 on each horizontal axis, placing the husk in the 3×3
            // square around the boss at its own height.
            Vanilla.entity("husk").spawn(level,
                    blockPosition().offset(random.nextInt(3) - 1, 0, random.nextInt(3) - 1),
                    EntitySpawnReason.MOB_SUMMONED);
        }
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Keeps the bar's viewers in step with the players tracking the mob.
        bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    @Override
    public void die(DamageSource cause) {
        // Reports the kill under the key mummy_lord before vanilla death handling.
        Trophies.taken(this, cause, "mummy_lord");
        super.die(cause);
    }
}
