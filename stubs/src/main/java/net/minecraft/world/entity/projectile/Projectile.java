// Stand-in for Minecraft's Projectile: an entity shot by an owner.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public abstract class Projectile extends Entity {
    private Entity owner;
    private UUID ownerId;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(Entity owner) {
        this.owner = owner;
        ownerId = owner == null ? null : owner.getUUID();
    }

    /** The owner; after a load it is looked up in the level by its id. */
    public Entity getOwner() {
        if (owner == null && ownerId != null && level() instanceof net.minecraft.server.level.ServerLevel level) owner = level.getEntity(ownerId);
        return owner;
    }

    /** Sets off in the direction the rotation faces, at the given speed (no spread). */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        // Ignores inaccuracy and the shooter's own motion; the game adds random spread and the
        // shooter's speed.
        double r = Math.PI / 180.0;
        double x = -Math.sin(yRot * r) * Math.cos(xRot * r);
        double y = -Math.sin((xRot + roll) * r);
        double z = Math.cos(yRot * r) * Math.cos(xRot * r);
        double len = Math.sqrt(x * x + y * y + z * z);
        setDeltaMovement(x / len * velocity, y / len * velocity, z / len * velocity);
        setYRot(yRot);
        setXRot(xRot);
    }

    protected void onHitBlock(BlockHitResult hit) {}

    protected void onHitEntity(EntityHitResult hit) {}

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        if (ownerId != null) output.putString("Owner", ownerId.toString());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        owner = null;
        ownerId = input.getString("Owner").map(UUID::fromString).orElse(null);
    }
}
