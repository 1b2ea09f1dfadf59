// Stand-in for Minecraft's CreativeModeInventoryScreen: only its Survival tab, which wraps the player's inventory slots.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    private final Player player;

    public CreativeModeInventoryScreen(Player player) {
        super(new ItemPickerMenu(), Component.empty());
        this.player = player;
        imageWidth = 195;
        imageHeight = 136;
    }

    @Override
    protected void init() {
        super.init();
        selectTab();
    }

    /** Main inventory and hotbar take their creative places; every other slot is put out of sight. */
    private void selectTab() {
        // Armor and offhand slots are hidden too. Minecraft's Survival tab places them beside the
        // player and adds an item-deleting slot.
        menu.slots.clear();
        for (Slot slot : player.inventoryMenu.slots) {
            int i = menu.slots.size();
            int x = -2000, y = -2000;
            if (i >= 9 && i < 36) {
                x = 9 + i % 9 * 18;
                y = 54 + (i - 9) / 9 * 18;
            } else if (i >= 36 && i < 45) {
                x = 9 + (i - 36) * 18;
                y = 112;
            }
            SlotWrapper wrapper = new SlotWrapper(slot, i, x, y);
            wrapper.index = i;
            menu.slots.add(wrapper);
        }
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int left, int top) {
        return super.hasClickedOutside(mouseX, mouseY, left, top);
    }

    /** A player's slot shown at another place in the creative screen. */
    static class SlotWrapper extends Slot {
        private final Slot target;

        SlotWrapper(Slot target, int index, int x, int y) {
            super(target.container, target.getContainerSlot(), x, y);
            this.target = target;
        }

        @Override
        public boolean mayPlace(ItemStack stack) { return target.mayPlace(stack); }
    }

    public static class ItemPickerMenu extends AbstractContainerMenu {
        ItemPickerMenu() { super(null, 0); }

        @Override
        public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

        @Override
        public boolean stillValid(Player player) { return true; }
    }
}
