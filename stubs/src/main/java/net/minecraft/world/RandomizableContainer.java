// Stand-in for Minecraft's RandomizableContainer: a container that fills itself from a loot table when a player first opens it.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public interface RandomizableContainer extends Container {
    ResourceKey<LootTable> getLootTable();

    void setLootTable(ResourceKey<LootTable> table);

    long getLootTableSeed();

    void setLootTableSeed(long seed);

    Level getLevel();

    BlockPos getBlockPos();

    default void setLootTable(ResourceKey<LootTable> table, long seed) {
        setLootTable(table);
        setLootTableSeed(seed);
    }

    /** Rolls the loot table into random empty slots (seeded by the loot seed) once, then forgets the table. */
    default void unpackLootTable(Player player) {
        ResourceKey<LootTable> key = getLootTable();
        if (key == null || !(getLevel() instanceof ServerLevel level)) return;
        setLootTable(null);
        LootParams.Builder params = new LootParams.Builder(level).withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(getBlockPos()));
        if (player != null) params.withLuck(player.getLuck()).withParameter(LootContextParams.THIS_ENTITY, player);
        RandomSource random = RandomSource.create(getLootTableSeed());
        // Each stack goes whole into one random empty slot, and stacks beyond the free slots are
        // dropped; Minecraft's LootTable.fill also splits stacks over spare slots and fires the
        // loot criterion for the player.
        for (ItemStack stack : LootTable.get(key).getRandomItems(params.create(LootContextParamSets.CHEST), getLootTableSeed())) {
            java.util.List<Integer> empty = new java.util.ArrayList<>();
            for (int i = 0; i < getContainerSize(); i++) if (getItem(i).isEmpty()) empty.add(i);
            if (empty.isEmpty()) break;
            setItem(empty.get(random.nextInt(empty.size())), stack);
        }
        setChanged();
    }
}
