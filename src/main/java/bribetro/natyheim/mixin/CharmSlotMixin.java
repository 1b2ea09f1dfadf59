/*
 * Paints a charm-wing background under slots whose container is a charm inventory, and leaves
 * every other slot alone. Injecting at the head means the painting comes before vanilla draws the
 * slot's item. The column's top slot also draws the shared backplate, each charm slot gets a
 * bordered well, and empty slots show a silhouette texture.
 */
package bribetro.natyheim.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.charm.CharmInventory;

/**
 * Charm wing backdrop: a backplate behind the slot column, bordered slots,
 * and a charm silhouette in each empty slot.
 */
@Mixin(AbstractContainerScreen.class)
public abstract class CharmSlotMixin {
	/**
	 * Opaque ARGB colours, with FF as the alpha byte.
	 */
	private static final int PLATE_EDGE = 0xFF555555;
	private static final int PLATE_LIGHT = 0xFFFFFFFF;
	private static final int PLATE_FACE = 0xFFC6C6C6;
	private static final int SLOT_SHADOW = 0xFF373737;
	private static final int SLOT_FACE = 0xFF8B8B8B;

	@Inject(method = "extractSlot", at = @At("HEAD"))
	private void natyheim$charmBackdrop(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY,
			CallbackInfo ci) {
		if (!(slot.container instanceof CharmInventory)) {
			return;
		}
		// Only the slot sitting at SLOT_Y draws the plate, so it is painted once per frame and not
		// once per slot.
		if (slot.y == CharmInventory.SLOT_Y) {
			int x0 = slot.x - 5;
			int y0 = slot.y - 5;
			int x1 = slot.x + 18 + 3;
			int y1 = slot.y + 72 + 3;
			// Stacked fills: the edge colour covers the full rectangle, light covers all but its
			// last column and row, and the face is inset one pixel, leaving a light top-left
			// border and a dark bottom-right one.
			graphics.fill(x0, y0, x1, y1, PLATE_EDGE);
			graphics.fill(x0, y0, x1 - 1, y1 - 1, PLATE_LIGHT);
			graphics.fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, PLATE_FACE);
		}

		int x = slot.x;
		int y = slot.y;
		// Shadow from x-1 to x+17, light from x to x+17, face from x to x+16: the shadow shows on
		// the top and left, the light on the bottom and right.
		graphics.fill(x - 1, y - 1, x + 17, y + 17, SLOT_SHADOW);
		graphics.fill(x, y, x + 17, y + 17, PLATE_LIGHT);
		graphics.fill(x, y, x + 16, y + 16, SLOT_FACE);

		if (slot.getItem().isEmpty()) {
			graphics.blit(RenderPipelines.GUI_TEXTURED,
					Natyheim.id("textures/gui/charm_slot.png"),
					x, y, 0.0f, 0.0f, 16, 16, 16, 16, 16, 16);
		}
	}
}
