// Stand-in for Minecraft's Entity: a thing in a level with position, motion, rotation, name, synched and saved data.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.ScoreHolder;

public abstract class Entity implements ScoreHolder {
    private final EntityType<?> type;
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    public int tickCount;
    public boolean hurtMarked;
    public double fallDistance;
    private int remainingFireTicks;
    private int portalCooldown;
    private boolean noGravity, silent, shiftKeyDown, sprinting, swimming, invulnerable;
    private Component customName;
    private RemovalReason removalReason;
    private final Set<ServerPlayer> seenBy = new HashSet<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    protected void setLevel(Level level) { this.level = level; }

    public UUID getUUID() { return uuid; }

    @Override
    public String getScoreboardName() { return uuid.toString(); }

    public RandomSource getRandom() { return random; }

    public DamageSources damageSources() { return level.damageSources(); }

    // --- position, rotation and motion ---

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public double getEyeY() { return y + type.getEyeHeight(); }

    public Vec3 position() { return new Vec3(x, y, z); }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public int getBlockX() { return (int) Math.floor(x); }

    public int getBlockZ() { return (int) Math.floor(z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    /** Places the entity, as on a spawn or teleport: no movement since the last tick. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        setYRot(yRot);
        setXRot(xRot);
    }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    /** The unit vector the entity faces. */
    public Vec3 getLookAngle() {
        double r = Math.PI / 180.0;
        return new Vec3(-Math.sin(yRot * r) * Math.cos(xRot * r), -Math.sin(xRot * r), Math.cos(yRot * r) * Math.cos(xRot * r));
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 deltaMovement) { this.deltaMovement = deltaMovement; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public void push(double x, double y, double z) { setDeltaMovement(deltaMovement.add(x, y, z)); }

    public boolean isPushable() { return false; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    protected double getDefaultGravity() { return 0.0; }

    public double getGravity() { return noGravity ? 0.0 : getDefaultGravity(); }

    public void resetFallDistance() { fallDistance = 0; }

    public float getBbWidth() { return type.getWidth(); }

    public float getBbHeight() { return type.getHeight(); }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    // --- state flags ---

    public void setSilent(boolean silent) { this.silent = silent; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    /**
     * In this stub crouching is just the shift-key flag, whereas Minecraft answers from the
     * crouching pose.
     */
    public boolean isCrouching() { return shiftKeyDown; }

    public boolean isSprinting() { return sprinting; }

    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public boolean isSwimming() { return swimming; }

    public void setSwimming(boolean swimming) { this.swimming = swimming; }

    public boolean isSpectator() { return false; }

    public boolean fireImmune() { return type.fireImmune(); }

    public int getRemainingFireTicks() { return remainingFireTicks; }

    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) Math.floor(seconds * 20.0F));
    }

    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }

    public void clearFire() { remainingFireTicks = 0; }

    /**
     * Only the one block at the feet position counts here, and only by its id, whereas Minecraft
     * reads the lava fluid height measured across the whole bounding box.
     */
    public boolean isInLava() {
        return Identifier.withDefaultNamespace("lava").equals(BuiltInRegistries.BLOCK.getKey(level.getBlockState(blockPosition()).getBlock()));
    }

    public boolean isOnPortalCooldown() { return portalCooldown > 0; }

    public void setPortalCooldown(int ticks) { portalCooldown = ticks; }

    // --- names ---

    public Component getName() { return customName != null ? customName : type.getDescription(); }

    public Component getDisplayName() { return getName(); }

    public Component getCustomName() { return customName; }

    public void setCustomName(Component name) { customName = name; }

    /**
     * The flag is ignored in this stub, unlike Minecraft, which keeps it in synched data.
     */
    public void setCustomNameVisible(boolean visible) {}

    // --- life ---

    public boolean isAlive() { return !isRemoved(); }

    public boolean isRemoved() { return removalReason != null; }

    /** Removed entities stop being seen by the players that saw them. */
    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        for (ServerPlayer player : List.copyOf(seenBy)) stopSeenByPlayer(player);
        seenBy.clear();
    }

    public void discard() { remove(RemovalReason.DISCARDED); }

    /** Damage through the server; an entity that can't be hurt answers false. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    /** A removed entity, or one made invulnerable unless the damage bypasses invulnerability (by tag). */
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Unlike Minecraft, a fire-immune entity is not spared fire damage here, and damage from a
        // creative-mode player does not pierce invulnerability.
        return isRemoved() || invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public void startSeenByPlayer(ServerPlayer player) {}

    public void stopSeenByPlayer(ServerPlayer player) {}

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    // --- ticking ---

    public void tick() { baseTick(); }

    /** Counts the tick, burns down fire, and lets the blocks it stands on and in react (stepOn, entityInside). */
    public void baseTick() {
        xo = x;
        yo = y;
        zo = z;
        tickCount++;
        // Fire only counts down in this stub, whereas in Minecraft a burning entity that isn't
        // fire-immune also takes fire damage every 20 ticks.
        if (remainingFireTicks > 0) remainingFireTicks--;
        if (portalCooldown > 0) portalCooldown--;
        if (level == null || isRemoved()) return;
        trackPlayers();
        BlockPos on = BlockPos.containing(x, y - 0.2, z);
        BlockState below = level.getBlockState(on);
        // This is called every tick whether or not the entity moves or touches the ground, as long
        // as the block 0.2 below its feet isn't air, whereas Minecraft calls stepOn from its
        // movement and only while on the ground.
        if (!below.isAir()) below.getBlock().stepOn(level, on, below, this);
        AABB box = getBoundingBox();
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX + 1.0E-5, box.minY + 1.0E-5, box.minZ + 1.0E-5),
                BlockPos.containing(box.maxX - 1.0E-5, box.maxY - 1.0E-5, box.maxZ - 1.0E-5))) {
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && !isRemoved()) state.entityInside(level, pos.immutable(), this, InsideBlockEffectApplier.NOOP, true);
        }
    }

    /** The host's entity tracking: players within the type's tracking range start (and stop) seeing it. */
    private void trackPlayers() {
        if (!(level instanceof ServerLevel)) return;
        double range = type.clientTrackingRange() * 16.0;
        for (ServerPlayer player : List.copyOf(seenBy)) {
            if (player.isRemoved() || player.level() != level) {
                seenBy.remove(player);
                stopSeenByPlayer(player);
            }
        }
        for (Player p : level.players()) {
            if (!(p instanceof ServerPlayer player) || player == this) continue;
            double dx = player.getX() - x, dz = player.getZ() - z;
            boolean near = dx * dx + dz * dz <= range * range;
            if (near && seenBy.add(player)) startSeenByPlayer(player);
            else if (!near && seenBy.remove(player)) stopSeenByPlayer(player);
        }
    }

    /** Moves by the delta movement (no collisions), which then slows by the given drag; tiny motion stops. */
    protected void applyDeltaMovement(double drag) {
        Vec3 d = deltaMovement;
        setPos(x + d.x, y + d.y, z + d.z);
        d = new Vec3(d.x * drag, d.y * drag, d.z * drag);
        deltaMovement = d.x * d.x + d.y * d.y + d.z * d.z < 1.0E-5 ? Vec3.ZERO : d;
    }

    // --- saving ---

    /** Writes the entity's own state, then what its class adds. */
    public void saveWithoutId(ValueOutput output) {
        // The layout differs from Minecraft's, which saves position and rotation as Pos and
        // Rotation lists and the UUID as an int array, and also keeps motion, air and the custom
        // name; here motion and the name aren't saved.
        output.putString("UUID", uuid.toString());
        output.putDouble("X", x);
        output.putDouble("Y", y);
        output.putDouble("Z", z);
        output.putFloat("Yaw", yRot);
        output.putFloat("Pitch", xRot);
        output.putInt("Fire", remainingFireTicks);
        output.putBoolean("NoGravity", noGravity);
        output.putBoolean("Silent", silent);
        output.putBoolean("Invulnerable", invulnerable);
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        input.getString("UUID").ifPresent(s -> uuid = UUID.fromString(s));
        snapTo(input.getDoubleOr("X", 0), input.getDoubleOr("Y", 0), input.getDoubleOr("Z", 0),
                input.getFloatOr("Yaw", 0), input.getFloatOr("Pitch", 0));
        remainingFireTicks = input.getIntOr("Fire", 0);
        noGravity = input.getBooleanOr("NoGravity", false);
        silent = input.getBooleanOr("Silent", false);
        invulnerable = input.getBooleanOr("Invulnerable", false);
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {}

    protected void readAdditionalSaveData(ValueInput input) {}

    public enum RemovalReason { KILLED, DISCARDED }
}
