// Stand-in for Minecraft's RandomizableContainerBlockEntity: a block entity with slots that may wait for a loot table.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Containers;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements RandomizableContainer {
    protected ResourceKey<LootTable> lootTable;
    protected long lootTableSeed;
    protected final ItemStack[] items;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        this.items = new ItemStack[size];
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public ResourceKey<LootTable> getLootTable() { return lootTable; }

    @Override
    public void setLootTable(ResourceKey<LootTable> table) { this.lootTable = table; }

    @Override
    public long getLootTableSeed() { return lootTableSeed; }

    @Override
    public void setLootTableSeed(long seed) { this.lootTableSeed = seed; }

    @Override
    public int getContainerSize() { return items.length; }

    @Override
    public ItemStack getItem(int slot) {
        unpackLootTable(null);
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        unpackLootTable(null);
        items[slot] = stack;
        setChanged();
    }

    /** Breaking the block spills what it holds. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level != null) Containers.dropContents(level, pos, this);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        lootTable = input.read("LootTable", Identifier.CODEC).map(id -> ResourceKey.create(Registries.LOOT_TABLE, id)).orElse(null);
        lootTableSeed = input.getLongOr("LootTableSeed", 0L);
        java.util.Arrays.fill(items, ItemStack.EMPTY);
        input.read("Items", net.minecraft.world.ItemStackWithSlot.CODEC.listOf()).ifPresent(list -> list.forEach(e -> {
            if (e.isValidInContainer(items.length)) items[e.slot()] = e.stack();
        }));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        if (lootTable != null) {
            output.store("LootTable", Identifier.CODEC, lootTable.identifier());
            if (lootTableSeed != 0L) output.putLong("LootTableSeed", lootTableSeed);
        }
        // Items are written and read even while a loot table waits, unlike Minecraft, which saves
        // and loads either the table or the items, not both.
        java.util.List<net.minecraft.world.ItemStackWithSlot> stacks = new java.util.ArrayList<>();
        for (int i = 0; i < items.length; i++) if (!items[i].isEmpty()) stacks.add(new net.minecraft.world.ItemStackWithSlot(i, items[i]));
        output.store("Items", net.minecraft.world.ItemStackWithSlot.CODEC.listOf(), stacks);
    }
}
