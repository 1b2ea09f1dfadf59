package bribetro.natyheim.mixin;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

import bribetro.natyheim.charm.CharmInventory;

/** Creative mode wraps the inventory slots for its own Survival tab, so the
 *  charm wing is placed there too — a column right of the screen, with the
 *  hit region cooperating so the wing is usable in creative. */
@Mixin(CreativeModeInventoryScreen.class)
public abstract class CreativeCharmWingMixin {
	@ModifyArgs(method = "selectTab",
			at = @At(value = "INVOKE",
					target = "Lnet/minecraft/client/gui/screens/inventory/CreativeModeInventoryScreen$SlotWrapper;<init>(Lnet/minecraft/world/inventory/Slot;III)V"))
	private void natyheim$wingInCreative(Args args) {
		Slot target = args.get(0);
		if (!(target.container instanceof CharmInventory)) {
			return;
		}
		int index = target.getContainerSlot();
		// Args 2 and 3 are the wrapper's x and y. The column sits at x 199, y 8 + index * 18; for
		// example index 3 gives y 62. Other slots pass unchanged.
		args.set(2, CharmInventory.CREATIVE_SLOT_X);
		args.set(3, CharmInventory.SLOT_Y + index * CharmInventory.SLOT_PITCH);
	}

	/**
	 * There is no charm-slot check here, so this region counts as inside on every creative tab.
	 */
	@Inject(method = "hasClickedOutside", at = @At("HEAD"), cancellable = true)
	private void natyheim$wingCountsAsInside(double mouseX, double mouseY, int guiLeft, int guiTop,
			CallbackInfoReturnable<Boolean> cir) {
		// Backplate runs 5px above the slot column and 3px below it.
		int x0 = guiLeft + CharmInventory.CREATIVE_SLOT_X - 5;
		int x1 = guiLeft + CharmInventory.CREATIVE_SLOT_X + 18 + 3;
		int y0 = guiTop + CharmInventory.SLOT_Y - 5;
		int y1 = guiTop + CharmInventory.SLOT_Y + 72 + 3;
		// Relative to the screen, the region is x 194 to 220 and y 3 to 83.
		if (mouseX >= x0 && mouseX < x1 && mouseY >= y0 && mouseY < y1) {
			cir.setReturnValue(false);
		}
	}
}
