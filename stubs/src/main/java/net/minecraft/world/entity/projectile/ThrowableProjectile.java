// Stand-in for Minecraft's ThrowableProjectile: flies with its motion and gravity and hits the first block or entity in its way.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) { super(type, level); }

    @Override
    protected double getDefaultGravity() { return 0.03; }

    /** The face a motion enters a block through: against its largest component. */
    private static Direction face(Vec3 d) {
        double ax = Math.abs(d.x), ay = Math.abs(d.y), az = Math.abs(d.z);
        if (ay >= ax && ay >= az) return d.y > 0 ? Direction.DOWN : Direction.UP;
        if (ax >= az) return d.x > 0 ? Direction.WEST : Direction.EAST;
        return d.z > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    /** Walks the tick's motion in small steps; a non-air block (struck at the point just before it) or another entity (not the owner) there is hit. */
    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        Vec3 d = getDeltaMovement();
        double len = Math.sqrt(d.x * d.x + d.y * d.y + d.z * d.z);
        int steps = Math.max(1, (int) Math.ceil(len / 0.25));
        for (int i = 0; i < steps; i++) {
            Vec3 at = new Vec3(getX() + d.x / steps, getY() + d.y / steps, getZ() + d.z / steps);
            BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
            if (!level().getBlockState(pos).isAir()) {
                onHitBlock(new BlockHitResult(position(), face(d), pos, false));
                return;
            }
            for (Entity e : level().getEntities(this, getBoundingBox().move(d.x / steps, d.y / steps, d.z / steps), e -> e != getOwner() && e.isAlive())) {
                onHitEntity(new EntityHitResult(e));
                return;
            }
            setPos(at);
        }
        setDeltaMovement(d.x * 0.99, d.y * 0.99 - getGravity(), d.z * 0.99);
    }
}
