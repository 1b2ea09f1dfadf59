// Stand-in for Minecraft's AbstractContainerMenu: a menu's slots and the stack moving between them.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {}

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }

    /**
     * A click on a slot (button 0 left, 1 right). PICKUP takes up all (right: half), puts down all (right: one), merges or
     * swaps with the carried stack; slot -999 throws the carried stack. QUICK_MOVE repeats quickMoveStack while it moves.
     */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (slotId == -999) {
            player.drop(carried, true);
            carried = ItemStack.EMPTY;
            return;
        }
        Slot slot = slots.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            for (ItemStack moved = quickMoveStack(player, slotId); !moved.isEmpty() && ItemStack.isSameItemSameComponents(slot.getItem(), moved); ) {
                moved = quickMoveStack(player, slotId);
            }
            return;
        }
        ItemStack held = slot.getItem();
        if (held.isEmpty()) {
            if (!carried.isEmpty() && slot.mayPlace(carried)) slot.setByPlayer(carried.split(button == 0 ? slot.getMaxStackSize(carried) : 1));
        } else if (carried.isEmpty()) {
            if (!slot.mayPickup(player)) return;
            carried = held.split(button == 0 ? held.getCount() : (held.getCount() + 1) / 2);
            if (held.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            slot.onTake(player, carried);
        } else if (ItemStack.isSameItemSameComponents(held, carried) && slot.mayPlace(carried)) {
            int moved = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(held) - held.getCount());
            held.grow(moved);
            carried.shrink(moved);
            slot.setChanged();
        } else if (slot.mayPlace(carried) && slot.mayPickup(player)) {
            slot.setByPlayer(carried);
            carried = held;
        }
    }

    /** Shift-click on a slot: returns what was moved, or EMPTY when nothing moved. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /**
     * Moves the stack into slots [start, end): first onto matching stacks, then into empty slots that accept it.
     * The stack shrinks by what moved; true when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            ItemStack held = slot.getItem();
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
                int room = Math.min(slot.getMaxStackSize(held), held.getMaxStackSize()) - held.getCount();
                int taken = Math.min(room, stack.getCount());
                if (taken > 0) {
                    held.grow(taken);
                    stack.shrink(taken);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
                moved = true;
            }
        }
        return moved;
    }
}
