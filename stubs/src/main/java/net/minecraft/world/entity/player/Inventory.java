// Stand-in for Minecraft's Inventory: 36 main slots (0-8 the hotbar), armour 36-39 and the offhand 40.
package net.minecraft.world.entity.player;

import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ItemStackWithSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    private final ItemStack[] items = new ItemStack[41];
    private int selected;
    private final Player player;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getSelectedSlot() { return selected; }

    /**
     * Takes any slot here; the game rejects a slot outside the hotbar.
     */
    public void setSelectedSlot(int slot) { selected = slot; }

    @Override
    public int getContainerSize() { return items.length; }

    @Override
    public ItemStack getItem(int slot) { return items[slot]; }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
        changed();
    }

    /** The game's inventory_changed trigger: completes the criteria whose item predicates each match a stack held. */
    private void changed() {
        // Matches only on each predicate's item id, ignoring counts, durability and other fields
        // the game's inventory_changed predicates can test.
        if (player instanceof ServerPlayer server) server.trigger("minecraft:inventory_changed", conditions -> {
            for (JsonElement predicate : conditions.getAsJsonArray("items")) {
                Item wanted = BuiltInRegistries.ITEM.getValue(Identifier.parse(predicate.getAsJsonObject().get("items").getAsString()));
                if (Arrays.stream(items).noneMatch(held -> held.is(wanted))) return false;
            }
            return true;
        });
    }

    /**
     * Does nothing here; the game's inventory counts each change.
     */
    @Override
    public void setChanged() {}

    @Override
    public void clearContent() { Arrays.fill(items, ItemStack.EMPTY); }

    /**
     * Puts the stack into the main slots: first onto stacks of the same item and components, then into the first empty
     * slots. What is taken leaves the stack; true when any of it was taken.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        // Tops up main slots from 0 only; the game first tries the selected slot, then the
        // offhand.
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack held = items[i];
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack) && held.getDamageValue() == stack.getDamageValue()) {
                int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                if (moved > 0) {
                    held.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) items[i] = stack.split(stack.getMaxStackSize());
        }
        boolean took = stack.getCount() < before;
        if (took) changed();
        return took;
    }

    public void save(ValueOutput output) {
        List<ItemStackWithSlot> saved = new ArrayList<>();
        for (int i = 0; i < items.length; i++) if (!items[i].isEmpty()) saved.add(new ItemStackWithSlot(i, items[i]));
        output.store("Inventory", ItemStackWithSlot.CODEC.listOf(), saved);
        output.putInt("SelectedItemSlot", selected);
    }

    public void load(ValueInput input) {
        clearContent();
        input.read("Inventory", ItemStackWithSlot.CODEC.listOf()).ifPresent(saved -> {
            for (ItemStackWithSlot entry : saved) if (entry.isValidInContainer(items.length)) items[entry.slot()] = entry.stack();
        });
        selected = input.getIntOr("SelectedItemSlot", 0);
    }
}
