// Stand-in for Minecraft's InventoryScreen: the player's own inventory menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractRecipeBookScreen<InventoryMenu> {
    public InventoryScreen(Player player) { super(player.inventoryMenu, Component.translatable("container.crafting")); }

    /**
     * Unlike Minecraft, never swaps to the creative inventory.
     */
    @Override
    protected void init() { super.init(); }
}
