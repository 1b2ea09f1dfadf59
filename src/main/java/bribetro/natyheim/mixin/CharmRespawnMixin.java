/*
 * Moves charms from the dying player to the respawned one: after vanilla copies the new player
 * from the old, each non-empty slot of the previous charm inventory is copied into the same slot
 * of the fresh one, and the old inventory is then emptied.
 */
package bribetro.natyheim.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import bribetro.natyheim.charm.CharmHolder;
import bribetro.natyheim.charm.CharmInventory;

/** Respawn copies the new player from the old one: carry the charm wing
 *  across so charms survive death. */
@Mixin(ServerPlayer.class)
public abstract class CharmRespawnMixin {
	/**
	 * Runs at the tail, so it follows vanilla's own copy, and ignores keepEverything, so charms
	 * carry over whether or not the rest of the inventory is kept.
	 */
	@Inject(method = "restoreFrom", at = @At("TAIL"))
	private void natyheim$carryCharmsOver(ServerPlayer previous, boolean keepEverything,
			CallbackInfo ci) {
		CharmInventory old = CharmHolder.of(previous);
		CharmInventory fresh = CharmHolder.of((ServerPlayer) (Object) this);
		for (int slot = 0; slot < old.getContainerSize(); slot++) {
			ItemStack stack = old.getItem(slot);
			if (!stack.isEmpty()) {
				// A copy, so the fresh player holds its own stack before the old inventory is
				// cleared below.
				fresh.setItem(slot, stack.copy());
			}
		}
		old.clearContent();
	}
}
