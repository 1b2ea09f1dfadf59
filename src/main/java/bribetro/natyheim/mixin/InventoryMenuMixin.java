package bribetro.natyheim.mixin;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.charm.CharmHolder;
import bribetro.natyheim.charm.CharmInventory;
import bribetro.natyheim.item.CharmItem;

/**
 * Charm wing: four slots appended to the player's own inventory menu,
 * in a column right of the main inventory area.
 */
@Mixin(InventoryMenu.class)
public abstract class InventoryMenuMixin extends AbstractContainerMenu {
	/**
	 * Exists only so the class can extend AbstractContainerMenu; Mixin never calls it.
	 */
	private InventoryMenuMixin(MenuType<?> menuType, int containerId) {
		super(menuType, containerId);
	}

	/**
	 * Appended after every vanilla slot, so vanilla indices are unchanged and the wing is found by
	 * scanning. The slots sit at x 180, y 8, 26, 44 and 62.
	 */
	@Inject(method = "<init>", at = @At("TAIL"))
	private void natyheim$addCharmSlots(Inventory inventory, boolean active, Player owner, CallbackInfo ci) {
		CharmInventory charms = CharmHolder.of(owner);
		for (int index = 0; index < CharmInventory.SIZE; index++) {
			// Placement defers to the charm inventory's rule for that slot index.
			this.addSlot(new Slot(charms, index, CharmInventory.SLOT_X, CharmInventory.SLOT_Y + index * CharmInventory.SLOT_PITCH) {
				@Override
				public boolean mayPlace(ItemStack stack) {
					return charms.canPlaceItem(this.getContainerSlot(), stack);
				}
			});
		}
		Natyheim.LOGGER.debug("Charm slots attached to inventory menu ({} slots).", CharmInventory.SIZE);
	}

	/** Vanilla's shift-click does not know the charm slots: move a charm
	 *  into the wing, or a wing item into the main inventory and hotbar. */
	@Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true)
	private void natyheim$quickMoveCharms(Player player, int index, CallbackInfoReturnable<ItemStack> cir) {
		Slot slot = this.slots.get(index);
		if (!slot.hasItem()) {
			return;
		}
		ItemStack inSlot = slot.getItem();
		boolean fromWing = slot.container instanceof CharmInventory;
		// Only wing items and CharmItems are handled here; everything else goes to vanilla.
		if (!fromWing && !(inSlot.getItem() instanceof CharmItem)) {
			return;
		}
		int wing = this.natyheim$wingStart();
		if (wing < 0) {
			return;
		}
		ItemStack before = inSlot.copy();
		// Slots 9 to 44 are the player menu's main inventory and hotbar; charms go to the four
		// wing slots.
		boolean moved = fromWing
				? this.moveItemStackTo(inSlot, 9, 45, false)
				: this.moveItemStackTo(inSlot, wing, wing + CharmInventory.SIZE, false);
		// A charm from elsewhere that did not fit falls through to vanilla's shift-click.
		if (!moved) {
			if (fromWing) {
				// Nothing fit; keep vanilla from handling a wing slot.
				cir.setReturnValue(ItemStack.EMPTY);
			}
			return;
		}
		// moveItemStackTo shrinks inSlot in place, so empty means everything moved.
		if (inSlot.isEmpty()) {
			slot.setByPlayer(ItemStack.EMPTY);
		} else {
			slot.setChanged();
		}
		if (inSlot.getCount() == before.getCount()) {
			// Count unchanged: report nothing moved so the caller stops.
			cir.setReturnValue(ItemStack.EMPTY);
			return;
		}
		slot.onTake(player, inSlot);
		// A non-empty result is the pre-move copy, which lets the caller retry with what remains.
		cir.setReturnValue(before);
	}

	/**
	 * Returns the first charm slot or -1. The four slots are contiguous because they are added in
	 * one loop.
	 */
	private int natyheim$wingStart() {
		for (int i = 0; i < this.slots.size(); i++) {
			if (this.slots.get(i).container instanceof CharmInventory) {
				return i;
			}
		}
		return -1;
	}
}
