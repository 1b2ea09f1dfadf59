/*
 * Draws the board every frame from live state. The pins are looked up in the block entity at pos
 * on each render, case progress comes from Cases.matched over those pins, and the filed state
 * comes from Journal's advancement check. init sizes and centres the panel and resets the scroll.
 * visibleRows turns the panel height into a count of case cards, and mouseScrolled moves through
 * the case list one card at a time within that window.
 */
package bribetro.natyheim.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

import bribetro.natyheim.block.EvidenceBoardBlockEntity;
import bribetro.natyheim.evidence.Cases;
import bribetro.strata.Ui;

/**
 * The evidence board's screen. It shows the three pins, and each case as a
 * card: filed, in progress, or untouched, with the evidence it needs.
 *
 * <p>No menu involved: the pins are read from the block entity. A case counts
 * as filed when the player holds the codex entry it proves.</p>
 */
public final class EvidenceBoardScreen extends Screen {
	/**
	 * Height of one case card slot; each card is drawn ROW - 6 tall, leaving a 6-pixel gap before
	 * the next.
	 */
	private static final int ROW = 40;

	/**
	 * Side of a pin cell; cells start 28 apart, and the item is drawn 3 pixels in.
	 */
	private static final int SLOT = 22;

	/**
	 * Only the position is kept; the pins are read again from the world on every frame.
	 */
	private final BlockPos pos;

	private int left;

	private int top;

	private int panelW;

	private int panelH;

	/**
	 * Index of the first case shown, kept between 0 and the case count minus visibleRows.
	 */
	private int scroll;

	private EvidenceBoardScreen(BlockPos pos) {
		super(Component.translatable("natyheim.board.title"));
		this.pos = pos;
	}

	public static void open(BlockPos pos) {
		Minecraft.getInstance().setScreenAndShow(new EvidenceBoardScreen(pos));
	}

	@Override
	protected void init() {
		// Sized to the window, clamped so a small window still shows a whole page.
		this.panelW = Math.max(320, Math.min(500, (int) (this.width * 0.8)));
		// Example: a 1000-wide window gives 800, clamped to 500; a height of 300 gives 252, which
		// already lies within 220 to 340.
		this.panelH = Math.max(220, Math.min(340, (int) (this.height * 0.84)));
		this.left = (this.width - this.panelW) / 2;
		this.top = (this.height - this.panelH) / 2;
		// init runs again when the window is resized, and the number of visible rows may change
		// with it.
		this.scroll = 0;
	}

	private List<ItemStack> pins() {
		// If there is no level, or the block here is no longer a board, three empty stacks are
		// returned to fill the three pin cells.
		if (this.minecraft != null && this.minecraft.level != null
				&& this.minecraft.level.getBlockEntity(this.pos) instanceof EvidenceBoardBlockEntity board) {
			return board.pins();
		}
		return List.of(ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY);
	}

	private int visibleRows() {
		// 90 pixels go to the header, pins, rule and hint. A 220-high panel fits (220 - 90) / 40 =
		// 3 cards, and a 340-high panel fits 6.
		return Math.max(1, (this.panelH - 90) / ROW);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		int max = Math.max(0, Cases.all().size() - visibleRows());
		// Each wheel event moves one card whatever its size; scrolling up lowers the index. With
		// 10 cases and 3 rows, the index stays within 0 to 7.
		this.scroll = Math.max(0, Math.min(max, this.scroll - (int) Math.signum(scrollY)));
		return true;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float ticks) {
		int right = this.left + this.panelW;
		int bottom = this.top + this.panelH;
		Ui.rounded(graphics, this.left - 3, this.top - 3, right + 3, bottom + 3, -435549425);
		Ui.rounded(graphics, this.left, this.top, right, bottom, -199484125);

		graphics.text(this.font, this.title, this.left + 12, this.top + 12, -2575261);
		List<ItemStack> pins = pins();
		drawPins(graphics, pins, right);
		Ui.rule(graphics, this.left + 10, right - 10, this.top + 58, -7704520);

		drawCases(graphics, pins, right, bottom);

		Component hint = Component.translatable("natyheim.board.hint");
		graphics.text(this.font, hint, this.left + (this.panelW - this.font.width(hint)) / 2,
				bottom - 14, -7169880);

		super.extractRenderState(graphics, mouseX, mouseY, ticks);
	}

	private void drawPins(GuiGraphicsExtractor graphics, List<ItemStack> pins, int right) {
		int x = this.left + 12;
		int y = this.top + 30;
		for (int i = 0; i < EvidenceBoardBlockEntity.PINS; i++) {
			int cellX = x + i * 28;
			ItemStack pin = pins.get(i);
			Ui.rounded(graphics, cellX, y, cellX + SLOT, y + SLOT,
					pin.isEmpty() ? -15395301 : -14144974);
			if (pin.isEmpty()) {
				// An empty pin shows a 2-by-2 dot at the cell centre, pixels 10 to 12 of the 22.
				graphics.fill(cellX + SLOT / 2 - 1, y + SLOT / 2 - 1,
						cellX + SLOT / 2 + 1, y + SLOT / 2 + 1, -11644580);
			} else {
				graphics.item(pin, cellX + 3, y + 3);
			}
		}
		Component count = Component.translatable("natyheim.board.pins",
				pins.stream().filter(stack -> !stack.isEmpty()).count(), EvidenceBoardBlockEntity.PINS);
		graphics.text(this.font, count, right - 12 - this.font.width(count), y + 7, -7169880);
	}

	private void drawCases(GuiGraphicsExtractor graphics, List<ItemStack> pins, int right, int bottom) {
		List<Cases.Case> cases = Cases.all();
		// An exclusive bound, clamped so the last page can hold fewer cards.
		int last = Math.min(cases.size(), this.scroll + visibleRows());
		int y = this.top + 66;
		for (int i = this.scroll; i < last; i++) {
			Cases.Case beheld = cases.get(i);
			boolean filed = filed(beheld);
			int findings = Cases.matched(beheld, pins);
			// A case in progress has at least one matched piece of evidence but is not filed;
			// being filed overrides any count of findings.
			boolean pursued = !filed && findings > 0;

			Ui.card(graphics, this.left + 10, y, right - 10, y + ROW - 6, filed || pursued);
			// The culture's accent colour is given full alpha by the OR; cases with no culture use
			// the title colour.
			int tone = beheld.culture() == null ? -2575261 : (0xFF000000 | beheld.culture().accentColor());
			graphics.fill(this.left + 10, y + 6, this.left + 13, y + ROW - 12,
					filed ? tone : pursued ? -6492174 : -11644580);

			graphics.text(this.font, beheld.question(), this.left + 20, y + 7,
					filed ? -1775634 : -7169880);
			MutableComponent needs = Component.empty();
			for (int n = 0; n < beheld.needs().size(); n++) {
				if (n > 0) {
					needs.append(Component.literal("  ·  "));
				}
				needs.append(beheld.needs().get(n).describe());
			}
			graphics.text(this.font, needs, this.left + 20, y + 20,
					filed ? -7704520 : pursued ? -7169880 : -11644580);

			// Unfiled cards show matched over needed, for example 1 of 3.
			Component state = filed
					? Component.translatable("natyheim.board.state.filed")
					: Component.translatable("natyheim.board.state.open", findings, beheld.needs().size());
			graphics.text(this.font, state, right - 20 - this.font.width(state), y + 7,
					filed ? -2575261 : pursued ? -6492174 : -11644580);
			y += ROW;
		}
	}

	private boolean filed(Cases.Case beheld) {
		return this.minecraft != null && this.minecraft.player != null
				&& Journal.hasEntry(beheld.proves());
	}

	@Override
	public boolean isPauseScreen() {
		// The game keeps running while the board is open.
		return false;
	}
}
