package bribetro.natyheim.entity;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.compat.Vanilla;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.registry.NatyheimEntities;
import bribetro.natyheim.registry.NatyheimSounds;

/**
 * The Echo Sovereign, the final boss.
 *
 * <p>The Sovereign cycles through the seven pantheons and fights in each
 * one's manner: Norse slowness and endurance, Egyptian fire, samurai speed,
 * Napoleonic blast, Mesopotamian weakness, Ashkar fire and Vael
 * levitation. Below half health it <b>nova pulses</b> once — nearby
 * players are pushed back and darkened, and it summons a wave of minions.
 *
 * <p>The fight changes with the player: every culture's fragment already
 * restored (its advancement earned) takes a chunk off the Sovereign's
 * health pool, and during a restored culture's phase the pulse heals and
 * shields nearby players instead.
 */
public class EchoSovereign extends WitherSkeleton {

    /** Ticks between cycling to the next pantheon. */
    private static final int PHASE_LENGTH = 120;
    /**
     * Ticks between pulses. Phases last 120 ticks, so each phase gets two pulses, at tickCount 0
     * and 60 of its window.
     */
    private static final int PULSE = 60;
    /**
     * Radius in blocks around the Sovereign; forNearbyPlayers compares it squared.
     */
    private static final double AURA_RANGE = 12.0;
    /**
     * Cap on living minions of one type within 16 blocks. The nova and pulse summons both obey it.
     */
    private static final int MAX_MINIONS = 4;

    private final ServerBossEvent bossEvent = new ServerBossEvent(
            UUID.randomUUID(), getDisplayName(),
            BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);

    /** Persisted so the one-time nova survives chunk reloads. */
    private boolean novaSpent;
    /** Cultures already restored when combat began. */
    private Set<Culture> restored = Set.of();
    /**
     * Set on the first tick with a server player as target, so the health cut and the restored set
     * are taken once. Saved with the entity, as the cut is.
     */
    private boolean sized;
    /** The gate's standing point — sound, light and weather centre here. */
    private BlockPos anchor;

    /** Ticks the gate theme plays before it is restarted. */
    private static final int THEME_TICKS = 20 * 60;
    /** Tick the theme last started; a fresh fight always begins playing. */
    private int themeStartedAt = Integer.MIN_VALUE;

    /** Culture the staging last opened for, so the motif and rig rescore on pivots only. */
    private Culture staged;

    /**
     * The boss bar is created with the entity and shown or hidden as players start or stop
     * tracking it.
     */
    public EchoSovereign(EntityType<? extends EchoSovereign> type, Level level) {
        super(type, level);
        bossEvent.setDarkenScreen(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return AbstractSkeleton.createAttributes()
                .add(Attributes.MAX_HEALTH, 180.0)
                .add(Attributes.ATTACK_DAMAGE, 8.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.SCALE, 1.6);
    }

    /**
     * The phase comes from tickCount alone. Example: tickCount 250 gives 250 / 120 = 2, the third
     * culture in Culture.ALL. Seven cultures make a full cycle of 840 ticks.
     */
    private Culture phase() {
        return Culture.ALL.get((tickCount / PHASE_LENGTH) % Culture.ALL.size());
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Client copies and a dying Sovereign run only the vanilla step.
        if (!(level() instanceof ServerLevel level) || !isAlive()) return;
        // Anchored where the Sovereign stands on its first server tick. The anchor is not saved,
        // so after a reload it is taken again from the current position.
        if (anchor == null) {
            anchor = blockPosition();
        }

        // While engaged, start the theme, and restart it once it has run its length.
        if (getTarget() != null && (long) tickCount - themeStartedAt >= THEME_TICKS) {
            startTheme(level);
        }

        if (!sized && getTarget() instanceof ServerPlayer player) {
            sized = true;
            restored = restoredBy(level, player);
            if (!restored.isEmpty()) {
                // Each restored culture removes 16% of max health, down to a tenth of it. Example: 3
                // restored gives factor 0.52 and a modifier of -180 × 0.48 = -86.4, leaving 93.6
                // max; 6 or 7 restored leave 18.
                double factor = Math.max(0.1, 1.0 - 0.16 * restored.size());
                getAttribute(Attributes.MAX_HEALTH).addOrReplacePermanentModifier(
                        new AttributeModifier(
                                Identifier.withDefaultNamespace("restored_grief"),
                                -getMaxHealth() * (1.0 - factor),
                                AttributeModifier.Operation.ADD_VALUE));
                // Refill to the new max so the fight opens at full bar rather than with health
                // above the cap.
                setHealth(getMaxHealth());
                bossEvent.setName(Component.translatable(
                        "natyheim.sovereign.weakened", restored.size()));
            }
        }
        // Updated every tick so the bar follows healing, damage and the health cut.
        bossEvent.setProgress(getHealth() / getMaxHealth());

        // The arena tunes itself to the pantheon in play: the theme's motif
        // rings out and the fight's lights rescore at each pivot.
        Culture now = phase();
        // staged starts null, so the first server tick always stages the opening culture.
        if (now != staged) {
            staged = now;
            bossEvent.setColor(barColor(now));
            level.playSound(null, anchor, NatyheimSounds.sovereignMotif(now),
                    SoundSource.HOSTILE, 2.4F, 1.0F);
            GateStaging.light(level, anchor, now);
            GateStaging.weather(level, anchor, now);
        }

        // Nova below half — once.
        if (!novaSpent && getHealth() < getMaxHealth() * 0.5f) {
            // Set first so the nova fires only once. It must also be set before the startTheme
            // call below, which picks the second act from this flag.
            novaSpent = true;
            forNearbyPlayers(player -> {
                Vec3 away = player.position().subtract(position()).normalize();
                player.push(away.x * 2.2, 0.8, away.z * 2.2);
                player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 80, 0));
            });
            // Two draugr and one sentinel, each reduced by the MAX_MINIONS cap for its type.
            summonMinions(level, NatyheimEntities.DRAUGR.get(), 2);
            summonMinions(level, NatyheimEntities.DEEPS_SENTINEL.get(), 1);
            level.playSound(null, anchor, NatyheimSounds.SOVEREIGN_NOVA.get(),
                    SoundSource.HOSTILE, 3.0F, 1.0F);
            level.playSound(null, blockPosition(), SoundEvents.WARDEN_ROAR,
                    SoundSource.HOSTILE, 2.0F, 0.6F);
            // Switch to the theme's second act.
            startTheme(level);
            GateStaging.flare(level, anchor);
            // Finer notches mark the second half of the fight.
            bossEvent.setOverlay(BossEvent.BossBarOverlay.NOTCHED_20);
        }

        // Pulses run only while the Sovereign has a target. Phase changes and staging go on
        // without one.
        if (tickCount % PULSE == 0 && getTarget() != null) {
            Culture phase = phase();
            // A restored culture's phase replaces its attack entirely; the return skips the switch
            // below.
            if (restored.contains(phase)) {
                // Kept peace: the restored pantheon mends and shields the
                // nearby players instead of striking them.
                forNearbyPlayers(player -> {
                    player.heal(3.0F);
                    // Resistance lasts 80 ticks, longer than the 60-tick pulse gap, so it stays up
                    // across both pulses of the phase.
                    player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 80, 0, true, false, true));
                });
                level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.5, getZ(),
                        20, 1.2, 1.2, 1.2, 0.02);
                return;
            }
            // A switch statement, not an expression, so a culture with no case here simply does
            // nothing on its pulses.
            switch (phase) {
                case NORSE -> {
                    heal(6.0F); // The fjord's endurance.
                    forNearbyPlayers(p -> p.addEffect(
                            new MobEffectInstance(MobEffects.SLOWNESS, 80, 0)));
                    summonMinions(level, NatyheimEntities.DRAUGR.get(), 1);
                }
                case EGYPT -> {
                    forNearbyPlayers(p -> p.setRemainingFireTicks(60));
                    summonMinions(level, NatyheimEntities.TOMB_GUARDIAN.get(), 1);
                }
                case SAMURAI -> {
                    // Amplifier 2 is Speed III and 1 is Strength II. Lasting 80 ticks, they bridge
                    // the gap to the next pulse.
                    addEffect(new MobEffectInstance(MobEffects.SPEED, 80, 2));
                    addEffect(new MobEffectInstance(MobEffects.STRENGTH, 80, 1));
                }
                case NAPOLEON -> {
                    forNearbyPlayers(p -> {
                        Vec3 away = p.position().subtract(position()).normalize();
                        p.push(away.x * 1.6, 0.5, away.z * 1.6);
                        // Magic damage on top of the push, for every nearby player.
                        p.hurtServer(level, level.damageSources().magic(), 4.0f);
                    });
                    level.playSound(null, blockPosition(), SoundEvents.GENERIC_EXPLODE.value(),
                            SoundSource.HOSTILE, 1.5F, 0.8F);
                }
                case MESOPOTAMIA -> {
                    forNearbyPlayers(p -> p.addEffect(
                            new MobEffectInstance(MobEffects.WEAKNESS, 100, 0)));
                    summonMinions(level, NatyheimEntities.DEEPS_SENTINEL.get(), 1);
                }
                case ASHKAR -> {
                    forNearbyPlayers(p -> p.setRemainingFireTicks(80));
                    addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 80, 0));
                    summonMinions(level, Vanilla.mob("blaze"), 1);
                }
                case VAEL -> {
                    forNearbyPlayers(p -> p.addEffect(
                            new MobEffectInstance(MobEffects.LEVITATION, 40, 0)));
                    summonMinions(level, Vanilla.mob("endermite"), 2);
                }
            }
        }
    }

    /**
     * Both themes are stopped first, so a restart or the switch to act two never leaves two tracks
     * overlapping.
     */
    private void startTheme(ServerLevel level) {
        stopTheme(level);
        // Recorded so the restart check in aiStep measures THEME_TICKS from this moment.
        themeStartedAt = tickCount;
        level.playSound(null, anchor,
                novaSpent ? NatyheimSounds.GATE_THEME_ACT_TWO.get() : NatyheimSounds.GATE_THEME.get(),
                SoundSource.RECORDS, 1.0F, 1.0F);
    }

    /** Tell nearby clients to stop either theme. */
    private void stopTheme(ServerLevel level) {
        // Stop packets go only to players within 96 blocks of the anchor.
        for (SoundEvent sound : List.of(
                NatyheimSounds.GATE_THEME.get(), NatyheimSounds.GATE_THEME_ACT_TWO.get())) {
            ClientboundStopSoundPacket packet =
                    new ClientboundStopSoundPacket(
                            sound.location(), SoundSource.RECORDS);
            for (Player player : level.players()) {
                if (player instanceof ServerPlayer serverPlayer
                        && serverPlayer.blockPosition().closerThan(anchor, 96)) {
                    serverPlayer.connection.send(packet);
                }
            }
        }
    }

    /** Cultures whose fragment advancement the player has completed. */
    private static Set<Culture> restoredBy(ServerLevel level, ServerPlayer player) {
        // A culture whose fragment advancement is not loaded is treated as not restored.
        MinecraftServer server = level.getServer();
        Set<Culture> out = EnumSet.noneOf(Culture.class);
        for (Culture culture : Culture.ALL) {
            AdvancementHolder holder = server.getAdvancements().get(
                    Natyheim.id("quest/fragment_" + culture.getSerializedName()));
            if (holder != null && player.getAdvancements().getOrStartProgress(holder).isDone()) {
                out.add(culture);
            }
        }
        return out;
    }

    /**
     * Spectators are skipped. The range check is strictly under AURA_RANGE.
     */
    private void forNearbyPlayers(Consumer<ServerPlayer> action) {
        for (Player p : level().players()) {
            if (p instanceof ServerPlayer player && !player.isSpectator()
                    && player.distanceToSqr(this) < AURA_RANGE * AURA_RANGE) {
                action.accept(player);
            }
        }
    }

    private void summonMinions(ServerLevel level,
                               EntityType<? extends LivingEntity> type,
                               int count) {
        // Counts existing minions of this exact type within 16 blocks of the bounding box.
        // Example: 3 draugr present and 2 asked gives 1 spawn.
        long existing = level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(16), e -> e.getType() == type).size();
        for (int i = 0; i < count && existing + i < MAX_MINIONS; i++) {
            // Spawns on a 5×5 grid centred on the Sovereign, at its own block height.
            BlockPos pos = blockPosition().offset(
                    random.nextInt(5) - 2, 0, random.nextInt(5) - 2);
            type.spawn(level, pos, EntitySpawnReason.MOB_SUMMONED);
        }
    }

    /** The boss bar's colour, keyed to the pantheon in play. */
    private static BossEvent.BossBarColor barColor(Culture culture) {
        // A switch expression, so adding a Culture fails to compile until it has a colour here.
        return switch (culture) {
            case NORSE -> BossEvent.BossBarColor.BLUE;
            case EGYPT -> BossEvent.BossBarColor.YELLOW;
            case SAMURAI -> BossEvent.BossBarColor.RED;
            case NAPOLEON -> BossEvent.BossBarColor.WHITE;
            case MESOPOTAMIA -> BossEvent.BossBarColor.GREEN;
            case ASHKAR -> BossEvent.BossBarColor.PINK;
            case VAEL -> BossEvent.BossBarColor.PURPLE;
        };
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // The nova flag, and whether the health cut was taken and for which cultures, are saved.
        // Phase, anchor and staging are rebuilt from ticking.
        output.putBoolean("NovaSpent", novaSpent);
        output.putBoolean("Sized", sized);
        output.store("Restored", Culture.LIST_CODEC, List.copyOf(restored));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        novaSpent = input.getBooleanOr("NovaSpent", false);
        sized = input.getBooleanOr("Sized", false);
        restored = Set.copyOf(input.read("Restored", Culture.LIST_CODEC).orElse(List.of()));
        if (!restored.isEmpty()) {
            bossEvent.setName(Component.translatable("natyheim.sovereign.weakened", restored.size()));
        }
    }

    @Override
    public void die(DamageSource cause) {
        // anchor is null if the Sovereign never ticked on the server, and then there is no staging
        // to clear.
        if (level() instanceof ServerLevel level && anchor != null) {
            // The gate closes for good, its staging clears and the theme stops.
            GateStaging.resolve(level, anchor);
            GateStaging.clear(level, anchor);
            stopTheme(level);
        }
        super.die(cause);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Never despawns by distance, so the fight persists while players are away.
        return false;
    }
}
