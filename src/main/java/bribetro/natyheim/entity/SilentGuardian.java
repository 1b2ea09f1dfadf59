/*
 * Defines a zombie-based mob that finds players only by the noise they make. Every fourth tick on
 * the server, aiStep turns each player's movement into a hearing range. It targets the player who
 * stands deepest inside their range. After 60 ticks of silence it drops its target and walks to
 * the last block it heard. Its goal list replaces the zombie's, so hearing is the only source of
 * targets. Sight shrinks to melee reach, so the melee goal strikes only what is within reach.
 */
package bribetro.natyheim.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Hears footsteps, sprinting, and falls — moves quietly means survival. */
public class SilentGuardian extends Zombie {

    /**
     * Full hearing range in blocks for loud movement; plain walking gets half of it, 13 blocks.
     */
    private static final double HEARING = 26.0;
    /**
     * Ticks of silence before the target is dropped. Because silentFor grows by LISTEN_INTERVAL
     * each time the mob listens, this is 15 empty listens in a row.
     */
    private static final int PATIENCE = 60;
    private static final int LISTEN_INTERVAL = 4;

    /**
     * The last block a chosen player stood on. It is only ever overwritten, never cleared, so the
     * mob keeps drifting back to it after each later silence.
     */
    private BlockPos heard;
    private int silentFor;

    public SilentGuardian(EntityType<? extends SilentGuardian> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.createAttributes()
                .add(Attributes.MAX_HEALTH, 64.0)
                .add(Attributes.ATTACK_DAMAGE, 9.0)
                .add(Attributes.MOVEMENT_SPEED, 0.29)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.7)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, true));
        goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 0.6));
    }

    @Override
    protected boolean isSunSensitive() {
        return false;
    }

    @Override
    protected boolean convertsInWater() {
        return false;
    }

    /** How loudly a player travels, in blocks of hearing. */
    private static double loudness(Player player) {
        // The checks run in order, so sprinting, swimming or a fall of more than 2 blocks is loud
        // even while crouching. Crouching only silences ordinary walking.
        if (player.isSpectator() || player.isCreative()) return 0;
        if (player.isSprinting() || player.isSwimming()) return HEARING;
        if (player.fallDistance > 2) return HEARING;
        if (player.isCrouching()) return 0;
        // Horizontal distance moved since the previous tick. Anything over 0.02 blocks counts as
        // walking and is heard at 13 blocks.
        double moved = player.position().subtract(player.xo, player.yo, player.zo).horizontalDistance();
        return moved > 0.02 ? HEARING / 2 : 0;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!(level() instanceof ServerLevel level) || !isAlive()) return;
        // Listening happens in steps of 4 ticks, and the silence counter advances by the same
        // amount.
        if (tickCount % LISTEN_INTERVAL != 0) return;

        // Loudest audible player wins, weighted by closeness.
        Player best = null;
        double bestScore = 0;
        for (Player player : level.players()) {
            double range = loudness(player);
            if (range <= 0) continue;
            double dist = player.distanceTo(this);
            if (dist > range) continue;
            // The score is how far inside its range the player stands. A sprinter 20 blocks away
            // scores 26 - 20 = 6, while a walker 5 blocks away scores 13 - 5 = 8 and wins. A
            // player exactly at the edge of range scores 0 and is never picked. On a tie, the
            // earlier player in the list keeps the lead.
            double score = range - dist;
            if (score > bestScore) {
                bestScore = score;
                best = player;
            }
        }

        if (best != null) {
            silentFor = 0;
            heard = best.blockPosition();
            // The angry cue plays only when the target changes, not on every listen.
            if (getTarget() != best) {
                setTarget(best);
                level.playSound(null, blockPosition(), SoundEvents.WARDEN_LISTENING_ANGRY, SoundSource.HOSTILE, 1.0F, 1.2F);
            }
            level.sendParticles(ParticleTypes.SCULK_SOUL, getX(), getEyeY() + 0.3, getZ(), 2, 0.25, 0.2, 0.25, 0);
        } else {
            silentFor += LISTEN_INTERVAL;
            // silentFor reaches 60 after 15 empty listens. After the first drop the target is
            // null, so the calm sound plays only once.
            if (silentFor >= PATIENCE && getTarget() != null) {
                setTarget(null);
                level.playSound(null, blockPosition(), SoundEvents.WARDEN_LISTENING, SoundSource.HOSTILE, 0.9F, 1.0F);
            }
            // distSqr above 4 means the mob is more than 2 blocks from the heard spot. The move is
            // reissued on each silent listen until it gets that close.
            if (silentFor >= PATIENCE && heard != null && blockPosition().distSqr(heard) > 4) {
                // Drift toward where they last stood, still as if unaware.
                getNavigation().moveTo(heard.getX() + 0.5, heard.getY(), heard.getZ() + 0.5, 0.7);
            }
        }
    }

    /**
     * A non-living target is never treated as seen, and a living one only when inside melee attack
     * range.
     */
    @Override
    public boolean hasLineOfSight(Entity target) {
        // It cannot see, only hear, and feel what is within its reach; the melee goal asks for
        // sight before each blow.
        return target instanceof LivingEntity living && isWithinMeleeAttackRange(living);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // Warden sounds replace the zombie's ambient, hurt and death sounds.
        return SoundEvents.WARDEN_HEARTBEAT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.WARDEN_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.WARDEN_DEATH;
    }

    @Override
    public boolean removeWhenFarAway(double dist) {
        return false;
    }
}
