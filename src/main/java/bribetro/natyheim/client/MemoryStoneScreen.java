package bribetro.natyheim.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

/** The Memory Stone: a plain panel that shows the four rune stone textures in
 * their order, numbered I to IV.
 */
public final class MemoryStoneScreen extends Screen {

	private static final int PANEL_WIDTH = 260;
	private static final int PANEL_HEIGHT = 150;

	// Carved slate, a gilt rule, glowing accents.
	private static final int STONE = 0xFF25262C;
	private static final int STONE_RAISED = 0xFF34363F;
	private static final int STONE_EDGE = 0xFF101116;
	private static final int BEVEL_LIGHT = 0xFF4A4D59;
	private static final int BEVEL_DARK = 0xFF1A1B21;
	private static final int GILT = 0xFFC8A24E;
	private static final int GLOW = 0xFF8BE8EC;
	private static final int TEXT_MUTED = 0xFF828796;

	/** Drawn size of each 16x16 rune texture. */
	private static final int SIGIL_SIZE = 36;

	/** Slate well behind each rune texture. */
	private static final int PLAQUE = 46;

	private int left;
	private int top;

	private MemoryStoneScreen() {
		super(Component.translatable("natyheim.memory_stone.title"));
	}

	public static void open() {
		Minecraft.getInstance().setScreenAndShow(new MemoryStoneScreen());
	}

	@Override
	protected void init() {
		// Integer division centres the panel; a 427-pixel-wide screen gives left = (427 - 260) / 2
		// = 83.
		this.left = (this.width - PANEL_WIDTH) / 2;
		this.top = (this.height - PANEL_HEIGHT) / 2;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		int right = this.left + PANEL_WIDTH;
		int bottom = this.top + PANEL_HEIGHT;

		// The stone: a dark edge, the field, a raised inner field, then the
		// one-pixel gilt border and glowing corner marks.
		graphics.fill(this.left - 3, this.top - 3, right + 3, bottom + 3, STONE_EDGE);
		graphics.fill(this.left, this.top, right, bottom, STONE);
		graphics.fill(this.left + 5, this.top + 5, right - 5, bottom - 5, STONE_RAISED);
		// Four one-pixel gilt lines inset seven pixels from the panel edge form the border.
		graphics.fill(this.left + 7, this.top + 7, right - 7, this.top + 8, GILT);
		graphics.fill(this.left + 7, bottom - 8, right - 7, bottom - 7, GILT);
		graphics.fill(this.left + 7, this.top + 7, this.left + 8, bottom - 7, GILT);
		graphics.fill(right - 8, this.top + 7, right - 7, bottom - 7, GILT);
		for (int[] corner : new int[][] {
				{this.left + 10, this.top + 10}, {right - 14, this.top + 10},
				{this.left + 10, bottom - 14}, {right - 14, bottom - 14}}) {
			// Each corner mark is an L of two four-pixel strokes.
			graphics.fill(corner[0], corner[1], corner[0] + 4, corner[1] + 1, GLOW);
			graphics.fill(corner[0], corner[1], corner[0] + 1, corner[1] + 4, GLOW);
		}

		// The title is centred by measuring its rendered width against the panel width.
		int titleWidth = this.getFont().width(this.getTitle());
		graphics.text(this.getFont(), this.getTitle(),
				this.left + (PANEL_WIDTH - titleWidth) / 2, this.top + 16, GLOW);
		graphics.fill(this.left + 40, this.top + 28, right - 40, this.top + 29, BEVEL_DARK);
		graphics.fill(this.left + 40, this.top + 29, right - 40, this.top + 30, BEVEL_LIGHT);

		// Four recessed plaques, each holding its rune texture, numbered I to IV
		// beneath and linked by small arrows.
		int gap = (PANEL_WIDTH - 208) / 2;
		int y0 = this.top + 40;
		for (int rune = 1; rune <= 4; rune++) {
			// 208 is four 46-pixel plaques plus three 8-pixel gaps, so gap is 26 on each side;
			// rune 4 starts at left + 188 and ends at left + 234.
			int px = this.left + gap + (rune - 1) * (PLAQUE + 8);
			graphics.fill(px, y0, px + PLAQUE, y0 + PLAQUE, BEVEL_LIGHT);
			// Offsetting this dark fill only at the top-left leaves a one-pixel light rim on the
			// top and left, a bevel.
			graphics.fill(px + 1, y0 + 1, px + PLAQUE, y0 + PLAQUE, BEVEL_DARK);
			graphics.fill(px + 2, y0 + 2, px + PLAQUE - 2, y0 + PLAQUE - 2, STONE_EDGE);

			Identifier texture = Natyheim.id("textures/block/rune_stone_" + rune + "_lit.png");
			// The whole 16x16 texture is scaled to 36 pixels and inset (46 - 36) / 2 = 5 pixels
			// inside the plaque.
			graphics.blit(RenderPipelines.GUI_TEXTURED, texture,
					px + (PLAQUE - SIGIL_SIZE) / 2, y0 + (PLAQUE - SIGIL_SIZE) / 2,
					0.0f, 0.0f, SIGIL_SIZE, SIGIL_SIZE, 16, 16, 16, 16);

			String numeral = roman(rune);
			int nw = this.getFont().width(numeral);
			graphics.fill(px + PLAQUE / 2 - 8, y0 + PLAQUE + 3,
					px + PLAQUE / 2 + 8, y0 + PLAQUE + 15, STONE_EDGE);
			graphics.text(this.getFont(), Component.literal(numeral),
					px + PLAQUE / 2 - nw / 2, y0 + PLAQUE + 5, GILT);
			// Arrows are drawn only after runes 1 to 3, so three arrows fill the 8-pixel gaps
			// between plaques.
			if (rune < 4) {
				int cy = y0 + PLAQUE / 2;
				graphics.fill(px + PLAQUE + 1, cy, px + PLAQUE + 7, cy + 1, GLOW);
				graphics.fill(px + PLAQUE + 5, cy - 1, px + PLAQUE + 6, cy + 2, GLOW);
			}
		}

		graphics.text(this.getFont(), Component.translatable("natyheim.memory_stone.caption"),
				this.left + 14, bottom - 20, TEXT_MUTED);

		// The base render runs after the panel so whatever it draws lands on top.
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}

	private static String roman(int value) {
		return switch (value) {
			case 1 -> "I";
			case 2 -> "II";
			case 3 -> "III";
			// The default branch yields IV for 4 and for any other value.
			default -> "IV";
		};
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}
}
