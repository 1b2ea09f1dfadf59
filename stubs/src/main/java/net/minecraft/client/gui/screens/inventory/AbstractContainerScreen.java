// Stand-in for Minecraft's AbstractContainerScreen: draws a menu's slots and turns clicks into slot clicks.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176, imageHeight = 166, leftPos, topPos;

    protected AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) { this(menu, title); }

    public T getMenu() { return menu; }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /** Slots are drawn relative to the screen's corner. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Only the slot items are drawn. Minecraft also draws the background, labels, slot
        // highlight, carried stack and tooltips.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        for (Slot slot : menu.slots) extractSlot(graphics, slot, mouseX, mouseY);
        graphics.pose().popMatrix();
    }

    protected void extractSlot(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY) {
        if (!slot.getItem().isEmpty()) graphics.item(slot.getItem(), slot.x, slot.y);
    }

    protected boolean hasClickedOutside(double mouseX, double mouseY, int left, int top) {
        return mouseX < left || mouseY < top || mouseX >= left + imageWidth || mouseY >= top + imageHeight;
    }

    /** A click on a slot picks up or puts down there; one outside the screen (slot -999) throws the carried stack. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        for (Slot slot : menu.slots) {
            double x = event.x() - leftPos - slot.x, y = event.y() - topPos - slot.y;
            if (x >= -1 && x < 17 && y >= -1 && y < 17) {
                slotClicked(slot.index, event.button());
                return true;
            }
        }
        if (!hasClickedOutside(event.x(), event.y(), leftPos, topPos)) return false;
        slotClicked(-999, event.button());
        return true;
    }

    protected void slotClicked(int slotId, int button) {
        // Every click is a PICKUP applied straight to the menu, so shift-click, drag and
        // double-click never occur. Minecraft sends clicks through the game mode.
        menu.clicked(slotId, button, ClickType.PICKUP, minecraft.player);
    }
}
