/*
 * Mixes into the player's inventory screen so that, after init has laid the screen out, a journal
 * button is added as a widget pinned above the container image's top right corner.
 */
package bribetro.natyheim.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import bribetro.natyheim.client.JournalButton;

/** The journal's button, a tab on the top right edge of the player's inventory. */
@Mixin(InventoryScreen.class)
public abstract class JournalButtonMixin extends AbstractContainerScreen<InventoryMenu> {
    /**
     * The superclass requires this constructor for the mixin to compile; Mixin does not merge it
     * into the target.
     */
    private JournalButtonMixin(InventoryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void natyheim$journal(CallbackInfo callback) {
        // The button's right edge meets the image's right edge, and it sits its own height above
        // the top; e.g. leftPos 100, imageWidth 176, WIDTH 24 gives x 252.
        addRenderableWidget(new JournalButton(this.leftPos + this.imageWidth - JournalButton.WIDTH,
                this.topPos - JournalButton.HEIGHT));
    }
}
