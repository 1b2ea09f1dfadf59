package bribetro.natyheim.block;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import bribetro.natyheim.registry.NatyheimBlockEntities;

/**
 * Holds one item and keeps a {@link FrozenDisplay} floating above it. The item is saved
 * here; the entity on top of it is re-derived.
 */
public class DisplayCaseBlockEntity extends BlockEntity {

    /** Height passed to the frozen display when it is spawned over the case. */
    private static final double SHOW_HEIGHT = 0.4;

    /**
     * Never null. ItemStack.EMPTY means the case holds nothing.
     */
    private ItemStack shown = ItemStack.EMPTY;
    /**
     * Not saved. After a load it is null until ensureDisplay() spawns a fresh entity.
     */
    private UUID displayId;

    public DisplayCaseBlockEntity(BlockPos pos, BlockState state) {
        super(NatyheimBlockEntities.DISPLAY_CASE.get(), pos, state);
    }

    public ItemStack shown() {
        return shown;
    }

    /** Put an item behind the glass and respawn its display. */
    public void show(ItemStack stack) {
        shown = stack;
        refresh();
        setChanged();
    }

    private void refresh() {
        // On the client the item is still stored, but no entity is spawned or removed.
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        // The old entity goes first so the case never keeps two displays.
        FrozenDisplay.clear(server, displayId);
        displayId = FrozenDisplay.spawn(server, worldPosition, shown, SHOW_HEIGHT);
    }

    /** Re-assert the display entity (cheap if it is still there, needed after a chunk reload). */
    public void ensureDisplay(ServerLevel level) {
        if (shown.isEmpty()) {
            return;
        }
        // If no id is remembered or the entity is not loaded, a new one is spawned below.
        Entity existing = displayId == null ? null : level.getEntity(displayId);
        if (existing != null) {
            // Keep the entity only if it still sits on the case; otherwise replace it.
            if (existing.blockPosition().equals(worldPosition)) {
                return;
            }
            existing.discard();
        }
        displayId = FrozenDisplay.spawn(level, worldPosition, shown, SHOW_HEIGHT);
    }

    /** Let go of the item when the case is broken. */
    public void dropContents(Level level, BlockPos pos) {
        if (level instanceof ServerLevel server) {
            FrozenDisplay.clear(server, displayId);
            displayId = null;
        }
        if (!shown.isEmpty()) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), shown);
            // Emptying the case stops a second call from dropping the item again.
            shown = ItemStack.EMPTY;
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // The block is being removed; the contents drop while this entity still exists.
        dropContents(level, pos);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing key means an empty case, which saveAdditional also writes nothing for.
        shown = input.read("Shown", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        // displayId is runtime-only: the entity is re-derived in ensureDisplay() once loaded.
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        if (!shown.isEmpty()) {
            output.store("Shown", ItemStack.CODEC, shown);
        }
    }
}
