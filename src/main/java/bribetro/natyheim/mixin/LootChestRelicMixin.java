package bribetro.natyheim.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import bribetro.natyheim.codex.Relics;

/**
 * After a player unpacks any randomizable container's loot, every stack is
 * passed through the relic sifter, and replaced where the sifter returns a
 * different stack.
 */
@Mixin(RandomizableContainer.class)
public interface LootChestRelicMixin {
	/**
	 * Runs after vanilla filled the container, so the sifter sees the generated loot. Non-server
	 * players skip it.
	 */
	@Inject(method = "unpackLootTable", at = @At("TAIL"))
	private void natyheim$siftRelics(Player player, CallbackInfo callback) {
		if (!(player instanceof ServerPlayer server)) {
			return;
		}
		RandomizableContainer container = (RandomizableContainer) this;
		// Every slot, empty ones included, goes through sift.
		for (int slot = 0; slot < container.getContainerSize(); slot++) {
			ItemStack stack = container.getItem(slot);
			ItemStack sifted = Relics.sift(server, stack);
			// Compares by reference: a slot is rewritten only when sift returns a different
			// object.
			if (sifted != stack) {
				container.setItem(slot, sifted);
			}
		}
	}
}
