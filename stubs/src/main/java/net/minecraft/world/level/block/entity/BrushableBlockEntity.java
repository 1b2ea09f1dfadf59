// Stand-in for Minecraft's BrushableBlockEntity: a buried find, rolled from its loot table on the first stroke and freed after ten strokes.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BrushableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public class BrushableBlockEntity extends BlockEntity {
    private static final int STROKES = 10;
    private static final int COOLDOWN = 10;
    private int brushCount;
    private long coolDownEndsAtTick;
    private ResourceKey<LootTable> lootTable;
    private long lootTableSeed;
    private ItemStack item = ItemStack.EMPTY;

    public BrushableBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.BRUSHABLE_BLOCK, pos, state); }

    public void setLootTable(ResourceKey<LootTable> table, long seed) {
        this.lootTable = table;
        this.lootTableSeed = seed;
    }

    /** One stroke: false while cooling down; otherwise counts it, and only the last one, which frees the find, answers true. */
    public boolean brush(long time, ServerLevel level, LivingEntity brusher, Direction face, ItemStack brush) {
        if (time < coolDownEndsAtTick) return false;
        coolDownEndsAtTick = time + COOLDOWN;
        unpackLootTable(level, brusher, brush);
        // The count never falls back here and the face is ignored, unlike Minecraft, where an idle
        // find loses strokes and the brushed face is kept for the drop.
        brushCount++;
        if (brushCount >= STROKES) {
            brushingCompleted(level, brusher, brush);
            return true;
        }
        // Gives dusted 0, 0, 1, 1, 2, 2, 2, 3, 3 for strokes 1 to 9 in this stub, whereas
        // Minecraft steps to 1, 2 and 3 at strokes 1, 3 and 6.
        int dusted = Math.min(3, brushCount * 4 / STROKES);
        BlockState state = getBlockState();
        if (state.hasProperty(BrushableBlock.DUSTED) && state.getValue(BrushableBlock.DUSTED) != dusted)
            level.setBlock(worldPosition, state.setValue(BrushableBlock.DUSTED, dusted), Block.UPDATE_CLIENTS);
        return false;
    }

    /** Rolls the find from the loot table once; the table is cleared. */
    public void unpackLootTable(ServerLevel level, LivingEntity brusher, ItemStack brush) {
        if (lootTable == null) return;
        LootTable table = LootTable.get(lootTable);
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(worldPosition))
                .withOptionalParameter(LootContextParams.THIS_ENTITY, brusher)
                .create(LootContextParamSets.ARCHAEOLOGY);
        var items = table.getRandomItems(params, lootTableSeed);
        item = items.isEmpty() ? ItemStack.EMPTY : items.get(0);
        lootTable = null;
        setChanged();
    }

    /** Drops the find above the block and turns the block into its plain form. */
    public void brushingCompleted(ServerLevel level, LivingEntity brusher, ItemStack brush) {
        if (!item.isEmpty()) {
            // Drops straight above the block with no completion particles, unlike Minecraft, which
            // throws the find out of the brushed face.
            Containers.dropItemStack(level, worldPosition.getX() + 0.5, worldPosition.getY() + 1.0, worldPosition.getZ() + 0.5, item);
            item = ItemStack.EMPTY;
        }
        Block plain = getBlockState().getBlock() instanceof BrushableBlock brushable ? brushable.getTurnsInto() : net.minecraft.world.level.block.Blocks.AIR;
        level.setBlock(worldPosition, plain.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        lootTable = input.read("LootTable", Identifier.CODEC).map(id -> ResourceKey.create(Registries.LOOT_TABLE, id)).orElse(null);
        lootTableSeed = input.getLongOr("LootTableSeed", 0L);
        item = input.read("item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        if (lootTable != null) {
            output.store("LootTable", Identifier.CODEC, lootTable.identifier());
            output.putLong("LootTableSeed", lootTableSeed);
        }
        if (!item.isEmpty()) output.store("item", ItemStack.CODEC, item);
    }
}
