/*
 * Holds the board's three pin slots and a short replay counter for one block position. The block
 * adds pins with pin, reads them with pins and clears them with takeDown, and each change calls
 * sync so clients receive the saved pin data. The server ticker calls serverTick, which steps the
 * replay that replay started. Replay state lives only in memory and is not written by
 * saveAdditional.
 */
package bribetro.natyheim.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import bribetro.natyheim.registry.NatyheimBlockEntities;

public class EvidenceBoardBlockEntity extends BlockEntity {

    public static final int PINS = 3;

    /**
     * The slots are never null: they start as EMPTY, and both loading and takeDown reset them to
     * EMPTY.
     */
    private final ItemStack[] pins = { ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY };

    // The entry whose replay is running at this board, and the current step.
    private bribetro.natyheim.codex.CodexEntry replaying;
    private int replayStep;

    /**
     * Starting a replay replaces any replay that is running and restarts it at step 0.
     */
    public void replay(bribetro.natyheim.codex.CodexEntry proved) {
        this.replaying = proved;
        this.replayStep = 0;
    }

    /** Advances the running replay by one frame; it stops once the step passes 100. */
    public void serverTick(ServerLevel level) {
        if (replaying == null) return;

        bribetro.natyheim.evidence.GhostReplay.frame(level, worldPosition, replaying, replayStep);

        // Frames are drawn for steps 0 through 100, which is 101 ticks, and then replaying is
        // cleared.
        if (++replayStep > 100) replaying = null;
    }

    public EvidenceBoardBlockEntity(BlockPos pos, BlockState state) {
        super(NatyheimBlockEntities.EVIDENCE_BOARD.get(), pos, state);
    }

    public List<ItemStack> pins() {
        // Returns an immutable list of exactly three stacks in slot order, empty slots included.
        // The stacks are the board's own objects.
        return List.of(pins[0], pins[1], pins[2]);
    }

    /** Returns false when the board is full. */
    public boolean pin(ItemStack stack) {
        // Fills the first empty slot, so pins keep the order in which they were added.
        for (int i = 0; i < PINS; i++) {
            if (pins[i].isEmpty()) {
                pins[i] = stack;
                sync();
                return true;
            }
        }
        return false;
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // takeDown clears the slots, so the same stacks cannot be dropped twice.
        for (ItemStack stack : takeDown()) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
        }
    }

    /** Takes every pinned stack off the board, handing ownership to the caller. */
    public List<ItemStack> takeDown() {
        List<ItemStack> taken = new ArrayList<>();
        for (int i = 0; i < PINS; i++) {
            if (!pins[i].isEmpty()) {
                taken.add(pins[i]);
                pins[i] = ItemStack.EMPTY;
            }
        }
        // Syncs only when something was actually removed.
        if (!taken.isEmpty()) sync();
        return taken;
    }

    public boolean isEmpty() {
        for (ItemStack pin : pins) {
            if (!pin.isEmpty()) return false;
        }
        return true;
    }

    private void sync() {
        setChanged();
        if (level != null) {
            // Sending the block update makes clients receive getUpdatePacket with the current
            // pins.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        for (int i = 0; i < PINS; i++) {
            // A missing key reads as EMPTY, so a slot that was empty when saved also loads empty.
            pins[i] = input.read("Pin" + i, ItemStack.CODEC).orElse(ItemStack.EMPTY);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        for (int i = 0; i < PINS; i++) {
            // Empty slots are left out, and loadAdditional turns their absence back into EMPTY.
            if (!pins[i].isEmpty()) {
                output.store("Pin" + i, ItemStack.CODEC, pins[i]);
            }
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive only the custom data written by saveAdditional, which is the pin slots.
        return saveCustomOnly(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
