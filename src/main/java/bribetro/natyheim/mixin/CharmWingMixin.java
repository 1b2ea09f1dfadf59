package bribetro.natyheim.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import bribetro.natyheim.charm.CharmInventory;

/**
 * The charm wing sits outside the screen's normal bounds; on menus that
 * carry charm slots, clicks on the wing count as inside the screen.
 */
@Mixin(AbstractRecipeBookScreen.class)
public abstract class CharmWingMixin {
	/**
	 * Only menus carrying a charm slot are affected; others are left to vanilla.
	 */
	@Inject(method = "hasClickedOutside", at = @At("HEAD"), cancellable = true)
	private void natyheim$wingCountsAsInside(double mouseX, double mouseY, int guiLeft, int guiTop,
			CallbackInfoReturnable<Boolean> cir) {
		// AbstractRecipeBookScreen extends AbstractContainerScreen, so the cast holds.
		AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) (Object) this;
		boolean hasCharms = false;
		for (Slot slot : screen.getMenu().slots) {
			if (slot.container instanceof CharmInventory) {
				hasCharms = true;
				break;
			}
		}
		if (!hasCharms) {
			return;
		}
		// Wing backplate region around the slot column.
		if (mouseX >= guiLeft + CharmInventory.PLATE_X0 && mouseX < guiLeft + CharmInventory.PLATE_X1
				&& mouseY >= guiTop + CharmInventory.PLATE_Y0 && mouseY < guiTop + CharmInventory.PLATE_Y1) {
			// Matches the backplate around slots at x 180, y 8: x from 180-5 to 180+21, y from 8-5
			// to 8+72+3. False means the click is inside.
			cir.setReturnValue(false);
		}
	}
}
