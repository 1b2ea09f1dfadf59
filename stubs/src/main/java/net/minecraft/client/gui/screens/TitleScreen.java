// Stand-in for Minecraft's TitleScreen: the main menu, without vanilla's own buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.translatable("narrator.screen.title")); }

    @Override
    protected void init() {}
}
