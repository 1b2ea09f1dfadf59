package bribetro.natyheim.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import bribetro.natyheim.registry.NatyheimBlockEntities;

/**
 * The workshop keeps the pieces you laid on it, synced to clients. Nothing leaves the table until you restore the
 * vessel or sweep the board clear.
 */
public class RestorationTableBlockEntity extends BlockEntity {

    /**
     * Must match the length of laid and the four fixed indices in laid().
     */
    public static final int SLOTS = 4;

    private final ItemStack[] laid = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};

    public RestorationTableBlockEntity(BlockPos pos, BlockState state) {
        super(NatyheimBlockEntities.RESTORATION_TABLE.get(), pos, state);
    }

    /** The four slots in order; empty slots hold ItemStack.EMPTY. */
    public List<ItemStack> laid() {
        // A fixed-size list of the stacks themselves; the stacks are not copied.
        return List.of(laid[0], laid[1], laid[2], laid[3]);
    }

    /** Lays a piece in the next free slot. False when the board is full. */
    public boolean lay(ItemStack stack) {
        for (int i = 0; i < SLOTS; i++) {
            if (laid[i].isEmpty()) {
                laid[i] = stack;
                sync();
                return true;
            }
        }
        return false;
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Breaking the workshop drops everything laid on it, while this entity still exists.
        for (ItemStack stack : sweep()) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
        }
    }

    /** Sweeps every laid piece back out, emptying the board. */
    public List<ItemStack> sweep() {
        List<ItemStack> taken = new ArrayList<>();
        for (int i = 0; i < SLOTS; i++) {
            if (!laid[i].isEmpty()) {
                taken.add(laid[i]);
                laid[i] = ItemStack.EMPTY;
            }
        }
        // Nothing taken means nothing changed, so no update is sent.
        if (!taken.isEmpty()) {
            sync();
        }
        return taken;
    }

    public boolean isEmpty() {
        for (ItemStack stack : laid) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Marks the entity dirty and pushes a block update so clients get the new pieces through
     * getUpdatePacket.
     */
    private void sync() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        for (int i = 0; i < SLOTS; i++) {
            // A missing key clears the slot, so gaps saved as absent reload as empty.
            laid[i] = input.read("Piece" + i, ItemStack.CODEC).orElse(ItemStack.EMPTY);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        for (int i = 0; i < SLOTS; i++) {
            // Empty slots are left out, and loadAdditional reads them back as empty.
            if (!laid[i].isEmpty()) {
                output.store("Piece" + i, ItemStack.CODEC, laid[i]);
            }
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive only the laid pieces, in the same format as the save.
        return saveCustomOnly(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
