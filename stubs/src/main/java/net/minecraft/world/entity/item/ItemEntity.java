// Stand-in for Minecraft's ItemEntity: an item stack lying in the level; falls onto the block below and lives 6000 ticks unless told otherwise.
package net.minecraft.world.entity.item;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private boolean unlimitedLifetime;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        this.item = item;
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public ItemStack getItem() { return item; }

    public void setDefaultPickUpDelay() { pickupDelay = 10; }

    public void setNeverPickUp() { pickupDelay = Short.MAX_VALUE; }

    public boolean hasPickUpDelay() { return pickupDelay > 0; }

    public void setUnlimitedLifetime() { unlimitedLifetime = true; }

    @Override
    protected double getDefaultGravity() { return 0.04; }

    /** Falls and slides; comes to rest on top of the first non-air block it enters. A weightless item stays put. */
    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        if (item.isEmpty()) {
            discard();
            return;
        }
        if (pickupDelay > 0 && pickupDelay != Short.MAX_VALUE) pickupDelay--;
        setDeltaMovement(getDeltaMovement().add(0, -getGravity(), 0));
        applyDeltaMovement(0.98);
        if (getGravity() > 0 && !level().getBlockState(blockPosition()).isAir()) {
            setPos(getX(), blockPosition().getY() + 1, getZ());
            setDeltaMovement(0, 0, 0);
        }
        if (!unlimitedLifetime && ++age >= 6000) discard();
    }
}
