package bribetro.natyheim.entity;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The Echo Twin: your own projection, walking behind you.
 *
 * <p>It follows the exact path you walked, but <b>{@value #DELAY} ticks
 * behind</b>, and strikes you when it reaches you. Walking on keeps it at
 * your heels; standing still lets it catch up.
 */
public class EchoTwin extends Zombie {

    /** Ticks behind the player the twin walks. */
    private static final int DELAY = 60;
    /**
     * Blocks. A bound player beyond this range releases the twin; an unbound twin only binds
     * within it.
     */
    private static final double BIND_RANGE = 24.0;

    /** One recorded position along the player's trail, with the heading
     *  the body had at that tick so delayed rotation shows as well. */
    private record Step(Vec3 at, float yaw) {}

    /**
     * Holds DELAY + 1 steps at most. Each tick adds one, then removes the oldest once the count
     * passes DELAY.
     */
    private final Deque<Step> trail = new ArrayDeque<>(DELAY + 1);
    /** The player this twin shadows; released when they leave range. */
    private UUID shadowing;

    public EchoTwin(EntityType<? extends EchoTwin> type, Level level) {
        super(type, level);
        // Silent so only the explicit warden sounds below announce it.
        setSilent(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.createAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0) // no AI movement — it drives itself manually
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerGoals() {
        // Only float — no wander, no target, no look-at. It moves only when
        // the server snaps it along the trail.
        goalSelector.addGoal(0, new FloatGoal(this));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!(level() instanceof ServerLevel sl)) return;

        Player p = subject(sl);
        // With no subject the trail is dropped, so the next player is never shadowed along someone
        // else's path.
        if (p == null) { trail.clear(); return; }

        // Record where the player was (and facing), then teleport to where
        // they were a while ago so the twin arrives at that exact spot and
        // angle — the body catches up, facing and all.
        trail.addLast(new Step(p.position(), p.getYRot()));
        // For the first 60 ticks after binding, the twin neither moves nor strikes. Example: at
        // the 61st step it snaps to step 1, exactly 60 ticks old.
        if (trail.size() <= DELAY) return;
        Step past = trail.removeFirst();
        // Pitch is forced to 0; only the yaw is replayed, on body and head alike.
        snapTo(past.at().x, past.at().y, past.at().z, past.yaw(), 0f);
        setYBodyRot(past.yaw());
        setYHeadRot(past.yaw());

        if (this.tickCount % 3 == 0) {
            sl.sendParticles(ParticleTypes.SCULK_SOUL,
                    getX(), getY() + 1.0, getZ(), 2, 0.14, 0.35, 0.14, 0.0);
        }

        // Contact: strike the player it shadows.
        if (distanceToSqr(p) < 1.4 * 1.4) {
            // The heartbeat plays only when the hit is accepted, not on every tick spent in
            // contact.
            if (p.hurtServer(sl, damageSources().mobAttack(this),
                    (float) getAttributeValue(Attributes.ATTACK_DAMAGE))) {
                sl.playSound(null, blockPosition(),
                        SoundEvents.WARDEN_HEARTBEAT,
                        SoundSource.HOSTILE, 1f, 0.6f);
            }
        }
    }

    /** The player this twin hunts: its pinned subject while present, else
     *  the nearest in range — which becomes it anew. Leaving or wandering
     *  off frees it of the old bond along with its trail. */
    private Player subject(ServerLevel sl) {
        // The bond holds while the player is present, not a spectator, and within BIND_RANGE
        // (inclusive).
        if (shadowing != null) {
            var bound = sl.getPlayerByUUID(shadowing);
            if (bound != null && !bound.isSpectator()
                    && bound.distanceToSqr(this) <= BIND_RANGE * BIND_RANGE) {
                return bound;
            }
            // Gone or wandered off: release. No trail survives the break.
            shadowing = null;
            trail.clear();
        }
        // Binding anew plays the agitated sound each time, including a rebind after a release.
        var nearest = sl.getNearestPlayer(this, BIND_RANGE);
        if (nearest != null && !nearest.isSpectator()) {
            shadowing = nearest.getUUID();
            sl.playSound(null, blockPosition(),
                    SoundEvents.WARDEN_AGITATED,
                    SoundSource.HOSTILE, 0.7f, 1.4f);
        }
        return nearest;
    }

    /**
     * Fire immunity, no sun burn and no pushing keep anything but the trail from moving or ending
     * it.
     */
    @Override public boolean fireImmune() { return true; }
    @Override protected boolean isSunSensitive() { return false; }
    // Nothing pushes it off its trail.
    @Override public boolean isPushable() { return false; }
}
