/*
 * Gives a mob shared boss behaviour, driven by the owner calling tick each server tick. Health
 * drives a boss bar. While the boss has a target, a pulse copies the aura effect onto nearby
 * players and tops up minions. At half health it makes a single withdrawal: it heals a little and
 * teleports to a standable spot away from its attacker. Viewers of the bar are added and removed
 * by the owner through addPlayer and removePlayer.
 */
package bribetro.natyheim.entity;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import bribetro.natyheim.core.Culture;
import bribetro.natyheim.core.Ruins;

/**
 * Shared boss behaviour: a boss bar, a periodic aura effect on nearby players with minion
 * reinforcements, and a one-time <em>withdrawal</em> at half health - the boss drops its target,
 * regains some health and reappears at another standable spot. Entity classes call
 * {@link #tick()} every tick.
 */
public final class BossAura {

    /**
     * Radius in blocks, compared against squared distance, so players within 8 blocks (64 squared)
     * are affected.
     */
    private static final double AURA = 8.0;
    private static final int PULSE = 100;     // one aura pulse every 5 s
    private static final float WITHDRAW_AT = 0.5F;
    private static final float REGAINED = 0.12F; // share of max health regained on withdrawal
    /**
     * Half-width of the square searched around the boss when no ruin piece is known: nextInt(44) -
     * 22 gives offsets from -22 to 21.
     */
    private static final int OPEN_GROUND = 22;

    private final Mob owner;
    private final ServerBossEvent bossEvent;
    private final MobEffectInstance aura;
    private final EntityType<? extends LivingEntity> minion;

    /**
     * Set at the first withdrawal attempt, so a search that finds no spot still uses up the
     * withdrawal for this instance.
     */
    private boolean withdrawn;

    public BossAura(Mob owner, BossEvent.BossBarColor colour, MobEffectInstance aura,
            EntityType<? extends LivingEntity> minion) {
        this.owner = owner;
        this.aura = aura;
        this.minion = minion;
        // Each BossAura gets its own bar with a fresh random id, so two bosses never share one.
        this.bossEvent = new ServerBossEvent(
                java.util.UUID.randomUUID(), owner.getDisplayName(), colour, BossEvent.BossBarOverlay.PROGRESS);
    }

    public void tick() {
        if (!(owner.level() instanceof ServerLevel level)) return;
        // Bar progress is the health fraction, for example 150 of 300 health shows 0.5.
        bossEvent.setProgress(owner.getHealth() / owner.getMaxHealth());

        // --- the withdrawal: once per fight ---
        if (!withdrawn && owner.getHealth() <= owner.getMaxHealth() * WITHDRAW_AT && owner.getTarget() != null) {
            // Returning here skips the aura pulse on the withdrawal tick. The target check keeps
            // an idle boss at low health from teleporting.
            withdraw(level);
            return;
        }

        // --- the aura on nearby players, then minions while fewer than two are close ---
        if (owner.tickCount % PULSE == 0 && owner.getTarget() != null) {
            for (Player p : level.players()) {
                if (!p.isSpectator() && p.distanceToSqr(owner) < AURA * AURA) {
                    // A copy is given to each player so the stored template instance is never
                    // handed out itself.
                    p.addEffect(new MobEffectInstance(aura));
                }
            }
            // Counts minions in a box grown by 12 blocks on every side, a cube rather than a
            // sphere.
            long near = level.getEntitiesOfClass(LivingEntity.class, owner.getBoundingBox().inflate(12),
                    e -> e.getType() == minion).size();
            if (near < 2) {
                minion.spawn(level,
                        owner.blockPosition().offset(owner.getRandom().nextInt(3) - 1, 0, owner.getRandom().nextInt(3) - 1),
                        EntitySpawnReason.MOB_SUMMONED);
            }
        }
    }

    /** Half health: drop the target, regain some health and reappear elsewhere. */
    private void withdraw(ServerLevel level) {
        withdrawn = true;
        BlockPos to = elsewhere(level);
        if (to == null) return; // nowhere safe to stand: keep fighting rather than vanish into the floor
        BlockPos from = owner.blockPosition();
        owner.setTarget(null);
        // Example: max 300 and health 150 gives 150 + 36 = 186, and the cap stops regained health
        // from passing max.
        owner.setHealth(Math.min(owner.getMaxHealth(), owner.getHealth() + owner.getMaxHealth() * REGAINED));
        // Centres the boss on the block at floor height with a random yaw and level pitch.
        owner.snapTo(to.getX() + 0.5, to.getY(), to.getZ() + 0.5, level.getRandom().nextFloat() * 360, 0);
        for (BlockPos p : new BlockPos[]{from, to}) {
            level.sendParticles(ParticleTypes.SCULK_SOUL, p.getX() + 0.5, p.getY() + 1, p.getZ() + 0.5,
                    40, 0.4, 0.8, 0.4, 0.03);
        }
        level.playSound(null, from, SoundEvents.WARDEN_SONIC_BOOM, net.minecraft.sounds.SoundSource.HOSTILE, 1.0F, 1.4F);
        level.playSound(null, to, SoundEvents.WARDEN_AGITATED, net.minecraft.sounds.SoundSource.HOSTILE, 1.0F, 0.7F);
        for (Player p : level.players()) {
            if (!p.isSpectator() && p.distanceToSqr(owner) < 64 * 64) {
                p.sendSystemMessage(Component.translatable("natyheim.master.withdrew", owner.getDisplayName())
                        .withStyle(ChatFormatting.DARK_RED));
            }
        }
    }

    /** An open floor to withdraw to: inside the ruin piece if we know it, else the open ground nearby. */
    private BlockPos elsewhere(ServerLevel level) {
        BlockPos from = owner.blockPosition();
        Culture site = Ruins.at(level, from);
        BoundingBox box = site == null ? null : Ruins.pieceAt(level, from, site);
        // Up to 60 random tries. Math.max(1, span) keeps the nextInt bound positive for a flat or
        // one-block piece.
        for (int attempt = 0; attempt < 60; attempt++) {
            BlockPos cand;
            if (box != null) {
                cand = new BlockPos(
                        box.minX() + level.getRandom().nextInt(Math.max(1, box.getXSpan())),
                        box.minY() + level.getRandom().nextInt(Math.max(1, box.getYSpan())),
                        box.minZ() + level.getRandom().nextInt(Math.max(1, box.getZSpan())));
            } else {
                cand = from.offset(level.getRandom().nextInt(OPEN_GROUND * 2) - OPEN_GROUND, 0,
                        level.getRandom().nextInt(OPEN_GROUND * 2) - OPEN_GROUND);
                // On open ground the candidate is lifted to the surface height of its column,
                // ignoring leaves.
                cand = new BlockPos(cand.getX(),
                        level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                cand.getX(), cand.getZ()), cand.getZ());
            }
            // Spots closer than 12 blocks (144 squared) are skipped so the boss actually leaves
            // the fight.
            if (cand.distSqr(from) < 12 * 12) continue;
            if (standable(level, cand)) return cand;
        }
        return null;
    }

    /**
     * A spot counts when the block below renders solid and both the feet and head blocks are air.
     */
    private static boolean standable(ServerLevel level, BlockPos p) {
        return level.getBlockState(p.below()).isSolidRender()
                && level.getBlockState(p).isAir()
                && level.getBlockState(p.above()).isAir();
    }

    public void addPlayer(ServerPlayer p) { bossEvent.addPlayer(p); }

    public void removePlayer(ServerPlayer p) { bossEvent.removePlayer(p); }
}
