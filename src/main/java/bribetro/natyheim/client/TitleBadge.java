package bribetro.natyheim.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import bribetro.natyheim.platform.Services;
import bribetro.strata.Ui;

/**
 * A "loaded" badge: the mod's title with a pip on the left, and a small
 * speaker on the right. Clicking the badge toggles the theme music (see
 * [NatyheimMusic]).
 */
public final class TitleBadge extends AbstractWidget {

	/** Badge height. */
	private static final int HEIGHT = 20;
	private static final int SWITCH_WIDTH = 18;
	private static final int PIP_WIDTH = 8;

	private final Font font;

	public TitleBadge(int x, int y, Font font, Component title) {
		super(x, y, widthFor(font, title), HEIGHT, title);
		this.font = font;
		describe();
	}

	/**
	 * Width for `title` at `font`: the label plus room for the pip, the speaker
	 * and padding.
	 */
	public static int widthFor(Font font, Component title) {
		// Static, so it can be used in the super(...) call before any field is set. Example: a 60
		// px label gives 60 + 8 + 18 + 24 = 110.
		return font.width(title) + PIP_WIDTH + SWITCH_WIDTH + 24;
	}

	private void describe() {
		boolean muted = NatyheimMusic.muted();
		setTooltip(Tooltip.create(Component.empty()
				.append(getMessage().copy().withStyle(ChatFormatting.GOLD))
				.append("\n")
				.append(Component.translatable("natyheim.title.badge.loaded",
						Services.PLATFORM.platformName()).withStyle(ChatFormatting.GRAY))
				.append("\n")
				.append(Component.translatable(muted ? "natyheim.title.badge.unmute" : "natyheim.title.badge.mute")
						.withStyle(ChatFormatting.DARK_GRAY))));
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		int x = getX();
		int y = getY();
		int right = x + getWidth();
		boolean hovered = isHovered();
		boolean muted = NatyheimMusic.muted();

		// A translucent shadow one pixel out, then the capsule fill.
		Ui.rounded(graphics, x - 1, y - 1, right + 1, y + HEIGHT + 1, 0xE60A0B0F);
		Ui.rounded(graphics, x, y, right, y + HEIGHT, hovered ? 0xFF34373F : 0xFF282A32);
		// A highlight along the capsule's upper edge.
		graphics.fill(x + 6, y + 2, right - 6, y + 3, hovered ? 0xFFD8B463 : 0xFF8A7038);
		// Centres the 2x2 pip (with its 4x4 frame) on the 20 px badge's middle row.
		pip(graphics, x + 12, y + HEIGHT / 2 - 2, muted);
		graphics.text(font, getMessage(), x + 12 + PIP_WIDTH, y + 7, muted ? 0xFF9298A8 : 0xFFD8B463);
		// The glyph starts at right - 26 and is 9 px wide, so it ends 17 px from the right edge.
		speaker(graphics, right - 12 - SWITCH_WIDTH + 4, y + 6, hovered, muted);
	}

	/** The pip left of the label, greyed while the music is muted. */
	private void pip(GuiGraphicsExtractor graphics, int x, int y, boolean muted) {
		graphics.fill(x - 1, y - 1, x + 3, y + 3, muted ? 0xFF4E515C : 0xFF8A7038);
		graphics.fill(x, y, x + 2, y + 2, muted ? 0xFF9298A8 : 0xFF9CEFF2);
	}

	/** A speaker glyph: struck through when muted, with sound waves otherwise. */
	private void speaker(GuiGraphicsExtractor graphics, int x, int y, boolean hovered, boolean muted) {
		int ink = muted ? 0xFF4E515C : hovered ? 0xFF9CEFF2 : 0xFFD8B463;
		graphics.fill(x, y + 3, x + 2, y + 6, ink);
		graphics.fill(x + 2, y + 2, x + 3, y + 7, ink);
		graphics.fill(x + 3, y + 1, x + 4, y + 8, ink);
		graphics.fill(x + 4, y, x + 5, y + 9, ink);
		if (muted) {
			for (int step = 0; step < 8; step++) {
				// Eight one-pixel steps make the diagonal strike.
				graphics.fill(x + step, y + 1 + step, x + step + 1, y + 2 + step, 0xFF9298A8);
			}
		} else {
			graphics.fill(x + 6, y + 2, x + 7, y + 7, ink);
			graphics.fill(x + 8, y, x + 9, y + 9, 0xFF8A7038);
		}
	}

	@Override
	public void onClick(MouseButtonEvent event, boolean doubleClick) {
		NatyheimMusic.toggleMute();
		// The tooltip is built once, so it is rebuilt here to show the new mute state.
		describe();
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput narration) {
		// Narrates as a button.
		defaultButtonNarrationText(narration);
	}
}
