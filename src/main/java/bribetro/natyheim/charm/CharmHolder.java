package bribetro.natyheim.charm;

import net.minecraft.world.entity.player.Player;

/**
 * Implemented by every player: gives access to the player's
 * {@link CharmInventory}.
 */
public interface CharmHolder {
	CharmInventory natyheim$charms();

	static CharmInventory of(Player player) {
		// Throws ClassCastException for a player that does not implement this interface.
		return ((CharmHolder) player).natyheim$charms();
	}
}
