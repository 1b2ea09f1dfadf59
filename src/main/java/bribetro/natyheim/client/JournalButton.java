package bribetro.natyheim.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import bribetro.strata.Ui;

/**
 * A small button that opens the Journal. While a quest reward is waiting to be
 * claimed it carries a small pip in its top right corner.
 */
public class JournalButton extends AbstractWidget {
    /**
     * The pip and icon offsets below are laid out for this 26 by 22 size.
     */
    public static final int WIDTH = 26, HEIGHT = 22;

    /** Colours of the waiting-reward pip and its rim. */
    private static final int BADGE = 0xFFD8443C, BADGE_RIM = 0xFF6E1F1A;

    /**
     * Looked up once per button, when it is built, not on every frame.
     */
    private final ItemStack icon =
            new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("natyheim:codex_page")));

    public JournalButton(int x, int y) {
        super(x, y, WIDTH, HEIGHT, Component.translatable("natyheim.journal.title"));
        setTooltip(Tooltip.create(
                Component.translatable("natyheim.journal.title")));
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        JournalScreen.open();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        boolean hot = this.isHovered;
        // Outline drawn one pixel outside the body, then the body and its top highlight.
        Ui.rounded(graphics, getX() - 1, getY() - 1, getX() + WIDTH + 1, getY() + HEIGHT + 1, 0xE60A0B0F);
        Ui.rounded(graphics, getX(), getY(), getX() + WIDTH, getY() + HEIGHT, hot ? 0xFF34373F : 0xFF282A32);
        graphics.fill(getX() + 5, getY() + 2, getX() + WIDTH - 5, getY() + 3, hot ? 0xFFD8B463 : 0xFF8A7038);

        // WIDTH / 2 - 8 centres the 16 pixel item: 13 - 8 = 5.
        graphics.item(icon, getX() + WIDTH / 2 - 8, getY() + 5);

        // The waiting reward: a small rimmed pip.
        if (Rewards.anyWaiting()) {
            // With WIDTH 26 the pip spans x+18 to x+25 and y to y+7, so it stays inside the
            // button's right edge.
            int px = getX() + WIDTH - 7, py = getY() + 1;
            // Two crossed rectangles make a 7 by 7 rim with its corners cut; the two after them
            // make a 5 by 5 core the same way, one pixel in.
            graphics.fill(px - 1, py, px + 6, py + 5, BADGE_RIM);
            graphics.fill(px, py - 1, px + 5, py + 6, BADGE_RIM);
            graphics.fill(px, py + 1, px + 5, py + 4, BADGE);
            graphics.fill(px + 1, py, px + 4, py + 5, BADGE);
        }
    }

    @Override
    public void updateWidgetNarration(NarrationElementOutput output) {
        // Narration reads only the title.
        output.add(NarratedElementType.TITLE, createNarrationMessage());
    }
}
