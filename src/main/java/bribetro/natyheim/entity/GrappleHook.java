/*
 * A thrown hook with two phases, switched by the anchor field. While anchor is null it flies under
 * vanilla projectile physics with low gravity, and gives up after 200 ticks or beyond 30 blocks
 * from its owner. Once onHitBlock sets anchor, tick holds the hook still and haul pulls the owner
 * in until they come within arrival range or a release condition holds. Striking a living entity
 * instead yanks it toward the owner and ends the shot. All rope logic runs on the server, and the
 * anchor is saved and restored with the entity.
 */
package bribetro.natyheim.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import bribetro.natyheim.registry.NatyheimItems;

/**
 * The Grappling Hook's shot. It flies off the rod, sticks where it
 * lands, and reels its owner in until they arrive, or lets go when
 * released or too far away.
 */
public class GrappleHook extends ThrowableProjectile implements ItemSupplier {

    /** Longest rope before the hook lets go. */
    public static final double MAX_ROPE = 30.0;

    /**
     * Distance from the owner's mid-body to the hook below which haul treats the owner as arrived.
     */
    private static final double ARRIVAL = 2.2;

    /** Ticks in flight before the hook gives up. */
    private static final int FLIGHT_LIMIT = 200;

    /**
     * Null while flying and set only on the server by onHitBlock, so isAnchored reports server
     * state.
     */
    private BlockPos anchor;

    public GrappleHook(EntityType<? extends GrappleHook> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected double getDefaultGravity() {
        return 0.028;
    }

    public boolean isAnchored() {
        return anchor != null;
    }

    @Override
    public ItemStack getItem() {
        return new ItemStack(NatyheimItems.GRAPPLE.get());
    }

    @Override
    public void tick() {
        Entity owner = getOwner();
        // On the client only the vanilla tick runs; nothing below it is client-side.
        if (!(level() instanceof ServerLevel level)) {
            super.tick();
            return;
        }
        // A missing, non-player, dead or other-level owner ends the shot silently, without
        // release's sound.
        if (!(owner instanceof Player player) || !player.isAlive() || player.level() != level()) {
            discard();
            return;
        }
        if (anchor == null) {
            // super.tick moves the hook and may call onHitBlock or onHitEntity, so anchor can be
            // set within this same tick.
            super.tick();
            if (tickCount > FLIGHT_LIMIT || position().distanceTo(player.position()) > MAX_ROPE) {
                release(level, player, false);
            }
            drawRope(level, player);
            return;
        }
        // Stuck: hold fast and reel the owner in. Sneaking, dropping the rod,
        // running out of rope or losing the anchor block frees the hook.
        setDeltaMovement(Vec3.ZERO);
        setNoGravity(true);
        // While stuck the rope allows 1.25 × 30 = 37.5 blocks, 7.5 more than in flight.
        boolean reeling = !player.isShiftKeyDown()
                && holdingGrapple(player)
                && position().distanceTo(player.position()) <= MAX_ROPE * 1.25
                && !level.getBlockState(anchor).isAir();
        if (reeling) {
            haul(player);
            drawRope(level, player);
        } else {
            release(level, player, false);
        }
    }

    /** Pulls the player toward the hook and cancels fall damage. */
    private void haul(Player player) {
        Vec3 toward = position().subtract(player.position().add(0, player.getBbHeight() * 0.5, 0));
        double distance = toward.length();
        // For a 1.8-block-tall player this means the hook is within 2.2 blocks of a point 0.9
        // above their feet.
        if (distance < ARRIVAL) {
            // Arrived: a small hop up, then let go.
            player.setDeltaMovement(player.getDeltaMovement().add(0, 0.36, 0));
            // hurtMarked makes the server send the changed velocity to the player's client.
            player.hurtMarked = true;
            // Clearing fall distance on every pull means the ride itself causes no fall damage.
            player.resetFallDistance();
            if (level() instanceof ServerLevel level) {
                release(level, player, true);
            }
            return;
        }
        // Pull speed starts at 0.26 and grows 0.021 per block, capped at 0.68: 0.47 at 10 blocks,
        // 0.68 from 20 blocks on.
        Vec3 pull = toward.normalize().scale(Math.min(0.68, 0.26 + distance * 0.021));
        // Extra lift when the hook is above the player.
        if (toward.y > 0.5) {
            // Applies when the hook sits more than half a block above the owner's mid-body.
            pull = pull.add(0, 0.1, 0);
        }
        // Keeping 68% of the old velocity each tick makes speed settle near pull / 0.32, about
        // three times the pull, instead of growing without bound.
        Vec3 motion = player.getDeltaMovement().scale(0.68).add(pull);
        player.setDeltaMovement(motion);
        player.hurtMarked = true;
        player.resetFallDistance();
    }

    /** The rope, as something you can see: a line of crit sparks. */
    private void drawRope(ServerLevel level, Player player) {
        // Rope sparks go out on even ticks only.
        if (tickCount % 2 != 0) {
            return;
        }
        Vec3 from = player.position().add(0, player.getBbHeight() * 0.6, 0);
        Vec3 span = position().subtract(from);
        // One spark per 1.4 blocks with both endpoints skipped: a 14-block rope gives steps 10 and
        // nine sparks; under 2.8 blocks steps is 2 and one spark marks the midpoint.
        int steps = Math.max(2, (int) (span.length() / 1.4));
        for (int i = 1; i < steps; i++) {
            Vec3 at = from.add(span.scale((double) i / steps));
            level.sendParticles(ParticleTypes.CRIT, at.x, at.y, at.z, 1, 0, 0, 0, 0);
        }
    }

    private void release(ServerLevel level, Player player, boolean arrived) {
        // A higher pitch on arrival tells it apart from a dropped hold.
        level.playSound(null, player.blockPosition(), SoundEvents.FISHING_BOBBER_RETRIEVE,
                SoundSource.PLAYERS, 0.6f, arrived ? 1.4f : 0.9f);
        discard();
    }

    private static boolean holdingGrapple(Player player) {
        // Either hand counts, so the rope holds with the rod in the offhand.
        return player.getMainHandItem().is(NatyheimItems.GRAPPLE.get())
                || player.getOffhandItem().is(NatyheimItems.GRAPPLE.get());
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        super.onHitBlock(hit);
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        // Stored as an immutable position so the anchor cannot shift if the hit's position object
        // is mutable.
        anchor = hit.getBlockPos().immutable();
        Vec3 face = hit.getLocation();
        // Snaps the hook to the exact hit point on the block face.
        setPos(face.x, face.y, face.z);
        setDeltaMovement(Vec3.ZERO);
        setNoGravity(true);
        level.playSound(null, blockPosition(), SoundEvents.CHAIN_PLACE,
                SoundSource.PLAYERS, 0.8f, 1.3f);
        level.sendParticles(ParticleTypes.CRIT, face.x, face.y, face.z, 6, 0.1, 0.1, 0.1, 0.02);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        // A hit on the client, on a non-living entity or without a player owner gets only the
        // vanilla handling.
        if (!(level() instanceof ServerLevel level) || !(hit.getEntity() instanceof LivingEntity target)
                || !(getOwner() instanceof Player player)) {
            return;
        }
        // Yank the struck creature toward the owner, then let go.
        Vec3 toward = player.position().subtract(target.position()).normalize();
        // The horizontal push is 0.9 along the direction to the owner, with a fixed 0.32 lift.
        target.push(toward.x * 0.9, 0.32, toward.z * 0.9);
        target.hurtMarked = true;
        level.playSound(null, target.blockPosition(), SoundEvents.CHAIN_HIT,
                SoundSource.PLAYERS, 0.9f, 1.1f);
        // Discarded straight after the yank, so a hook never anchors to an entity.
        discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Nothing is written while flying, so a reloaded unanchored hook stays in flight.
        if (anchor != null) {
            output.putInt("AnchorX", anchor.getX());
            output.putInt("AnchorY", anchor.getY());
            output.putInt("AnchorZ", anchor.getZ());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The presence of AnchorY alone decides whether an anchor is restored.
        if (input.getInt("AnchorY").isPresent()) {
            anchor = new BlockPos(input.getIntOr("AnchorX", 0),
                    input.getIntOr("AnchorY", 0),
                    input.getIntOr("AnchorZ", 0));
        }
    }
}
