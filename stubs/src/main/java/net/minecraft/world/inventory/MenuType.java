// Stand-in for Minecraft's MenuType: only named as a type; the player's own menu has none.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {}
