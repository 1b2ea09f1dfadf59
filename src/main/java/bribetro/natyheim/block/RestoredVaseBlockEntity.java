package bribetro.natyheim.block;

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

/** What a restored vase holds - a single stack, turned into a comparator signal by how full it is. */
public class RestoredVaseBlockEntity extends BlockEntity {

    private ItemStack contents = ItemStack.EMPTY;

    public RestoredVaseBlockEntity(BlockPos pos, BlockState state) {
        super(NatyheimBlockEntities.RESTORED_VASE.get(), pos, state);
    }

    public ItemStack contents() {
        return contents;
    }

    /**
     * Puts as much of the stack as fits and returns how many went in. The vessel takes any item, but only one kind
     * at a time.
     */
    public int insert(ItemStack held) {
        if (held.isEmpty()) {
            return 0;
        }
        if (contents.isEmpty()) {
            // An empty vessel takes at most one full stack of the new item.
            int taken = Math.min(held.getCount(), held.getMaxStackSize());
            contents = held.copyWithCount(taken);
            sync();
            return taken;
        }
        // Same item and same components, so for example differently named stacks do not mix.
        if (!ItemStack.isSameItemSameComponents(contents, held)) {
            return 0; // only one kind of item at a time
        }
        int room = contents.getMaxStackSize() - contents.getCount();
        int taken = Math.min(room, held.getCount());
        // Zero when the vessel is already full.
        if (taken <= 0) {
            return 0;
        }
        contents.grow(taken);
        sync();
        return taken;
    }

    /** Takes everything back out. */
    public ItemStack takeAll() {
        // Returns the stored stack itself and leaves the vessel empty.
        ItemStack taken = contents;
        contents = ItemStack.EMPTY;
        if (!taken.isEmpty()) {
            sync();
        }
        return taken;
    }

    /** The signal it gives off is how full it is, like any good container. */
    public int signal() {
        if (contents.isEmpty()) {
            return 0;
        }
        // Any contents give at least 1: one of 64 rounds to 0 but reports 1, 32 of 64 gives 8, a
        // full stack gives 15.
        return Math.max(1, Math.round(15.0F * contents.getCount() / contents.getMaxStackSize()));
    }

    public void dropContents(ServerLevel level, BlockPos pos) {
        if (!contents.isEmpty()) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), contents);
            contents = ItemStack.EMPTY;
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // The block is being removed; the contents drop while this entity still exists.
        if (level instanceof ServerLevel server) {
            dropContents(server, pos);
        }
    }

    private void sync() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            // Lets comparators next to the vessel pick up the new signal.
            level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.contents = input.read("Contents", ItemStack.CODEC).orElse(ItemStack.EMPTY);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        if (!contents.isEmpty()) {
            output.store("Contents", ItemStack.CODEC, contents);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveCustomOnly(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
