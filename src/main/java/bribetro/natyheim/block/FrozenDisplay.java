package bribetro.natyheim.block;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** A still item that nobody can pick up, shown inside a display case. */
public final class FrozenDisplay {
    private FrozenDisplay() {}

    /**
     * Spawns a copy of the stack centred in the block, {@code height} above its base, and returns
     * the entity's id. An empty stack spawns nothing and gives null.
     */
    public static UUID spawn(ServerLevel level, BlockPos pos, ItemStack stack, double height) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity display = new ItemEntity(level,
                pos.getX() + 0.5, pos.getY() + height, pos.getZ() + 0.5, stack.copy());
        display.setNeverPickUp();
        display.setUnlimitedLifetime();
        display.setNoGravity(true);
        display.setDeltaMovement(Vec3.ZERO);
        display.setInvulnerable(true);
        display.setSilent(true);
        level.addFreshEntity(display);
        return display.getUUID();
    }

    /** Discards the display with this id, if it is loaded; a null id does nothing. */
    public static void clear(ServerLevel level, UUID id) {
        Entity display = id == null ? null : level.getEntity(id);
        if (display != null) {
            display.discard();
        }
    }
}
