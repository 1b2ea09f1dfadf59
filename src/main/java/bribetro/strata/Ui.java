package bribetro.strata;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

/**
 * Shared spacing, colours and drawing helpers for Strata's windows.
 *
 * <p>Rounded shapes are approximated with stacked fills.
 */
public final class Ui {

  private Ui() {}

  public static final int GAP_XS = 4;
  public static final int GAP_S = 8;
  public static final int GAP_M = 12;
  public static final int GAP_L = 16;

  /**
   * Colours are ARGB with alpha in the top byte, so SHADOW and STONE are slightly translucent and
   * the rest are opaque.
   */
  public static final int SHADOW = 0xE60A0B0F;
  public static final int STONE = 0xF41C1D23;
  public static final int PANEL_DEEP = 0xFF15161B;
  public static final int PANEL = 0xFF282A32;
  public static final int PANEL_HOVER = 0xFF34373F;
  public static final int PANEL_ACTIVE = 0xFF3E4250;

  /** The accent stripe on a lit card. */
  public static final int GILT = 0xFFD8B463;

  public static final int GILT_DIM = 0xFF8A7038;
  public static final int GLOW = 0xFF9CEFF2;
  public static final int TEXT = 0xFFE4E7EE;
  public static final int TEXT_MUTED = 0xFF9298A8;

  /** The dot marking an empty socket. */
  public static final int LOCKED = 0xFF4E515C;

  public static final int WARN = 0xFFD8443C;
  public static final int EDGE = 0xFF3A3D48;

  /** How much of the screen a dialog takes. */
  public static int panelWidth(int screen) {
    // The width is 84% of the screen, held between 300 and 620. Example: 480 gives 403. Below 358
    // the 300 floor applies, and from 739 up the 620 cap applies.
    return Math.max(300, Math.min(620, (int) (screen * 0.84)));
  }

  public static int panelHeight(int screen) {
    // The height works the same way at 86%, held between 220 and 400. Example: 300 gives 258.
    return Math.max(220, Math.min(400, (int) (screen * 0.86)));
  }

  /** A rectangle with stepped corners; a plain fill when it is under 10 pixels across. */
  public static void rounded(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int c) {
    int r = 5;
    // The five stepped rows at each end need 10 pixels. Anything smaller would have its top and
    // bottom steps overlap.
    if (x1 - x0 < r * 2 || y1 - y0 < r * 2) {
      g.fill(x0, y0, x1, y1, c);
      return;
    }
    // Row insets run 5, 3, 2, 1, 1 from the edge, then full width, mirrored at the bottom. The end
    // coordinates of fill are exclusive.
    g.fill(x0 + r, y0, x1 - r, y0 + 1, c);
    g.fill(x0 + 3, y0 + 1, x1 - 3, y0 + 2, c);
    g.fill(x0 + 2, y0 + 2, x1 - 2, y0 + 3, c);
    g.fill(x0 + 1, y0 + 3, x1 - 1, y0 + 5, c);
    g.fill(x0, y0 + 5, x1, y1 - 5, c);
    g.fill(x0 + 1, y1 - 5, x1 - 1, y1 - 3, c);
    g.fill(x0 + 2, y1 - 3, x1 - 2, y1 - 2, c);
    g.fill(x0 + 3, y1 - 2, x1 - 3, y1 - 1, c);
    g.fill(x0 + r, y1 - 1, x1 - r, y1, c);
  }

  /** The frame every window stands in: shadow, hairline edge, then the stone. */
  public static void window(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1) {
    // The layers are drawn back to front, each painting over the last. This leaves a 3-pixel
    // shadow ring and a 1-pixel edge around the stone.
    rounded(g, x0 - 4, y0 - 4, x1 + 4, y1 + 4, SHADOW);
    rounded(g, x0 - 1, y0 - 1, x1 + 1, y1 + 1, EDGE);
    rounded(g, x0, y0, x1, y1, STONE);
  }

  /** A darker recessed area. */
  public static void well(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1) {
    rounded(g, x0, y0, x1, y1, PANEL_DEEP);
  }

  /** A raised slab with an accent stripe along its top. */
  public static void card(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, boolean lit) {
    rounded(g, x0 - 1, y0 - 1, x1 + 1, y1 + 1, SHADOW);
    rounded(g, x0, y0, x1, y1, PANEL);
    // The stripe is inset 6 so it stays clear of the stepped corners, in the third row down.
    g.fill(x0 + 6, y0 + 2, x1 - 6, y0 + 3, lit ? GILT : GILT_DIM);
  }

  /** A square slot, marked with a dot in its centre while empty. */
  public static void socket(
      GuiGraphicsExtractor g, int x, int y, int size, boolean filled, boolean hovered) {
    // Hover takes precedence over filled, and filled takes precedence over empty.
    rounded(g, x, y, x + size, y + size, hovered ? PANEL_HOVER : filled ? PANEL : PANEL_DEEP);
    if (!filled) {
      // Barely there, but present: an empty place still has to read as a place.
      int d = size / 2;
      g.fill(x + d - 1, y + d - 1, x + d + 1, y + d + 1, LOCKED);
    }
  }

  /** A list row's background: highlighted when selected or hovered, nothing otherwise. */
  public static void row(
      GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, boolean active, boolean lifted) {
    // Selection wins over hover. A row that is neither draws nothing.
    if (active) rounded(g, x0, y0, x1, y1, PANEL_ACTIVE);
    else if (lifted) rounded(g, x0, y0, x1, y1, PANEL_HOVER);
  }

  /** Draws an item stack, scaled up when {@code scale} is above 1; nothing for an empty stack. */
  public static void item(GuiGraphicsExtractor g, ItemStack stack, int x, int y, int scale) {
    if (stack.isEmpty()) return;
    if (scale <= 1) g.item(stack, x, y);
    else {
      g.pose().pushMatrix();
      // Translate comes before scale so the position is not multiplied by the scale. The push/pop
      // pair keeps the transform from leaking into later drawing.
      g.pose().translate(x, y);
      g.pose().scale(scale, scale);
      g.item(stack, 0, 0);
      g.pose().popMatrix();
    }
  }

  /** A heading's rule and a divider between two field groups. */
  public static void rule(GuiGraphicsExtractor g, int x0, int x1, int y, int c) {
    g.fill(x0, y, x1, y + 1, c);
  }

  /** A progress bar: a dark track, filled up to the clamped fraction with a glowing leading edge. */
  public static void bar(
      GuiGraphicsExtractor g, int x0, int y, int x1, int h, float fraction, int fill) {
    g.fill(x0, y, x1, y + h, PANEL_DEEP);
    // Clamping keeps fractions outside 0..1 inside the track. Example: width 100 and fraction
    // 0.333 give done = 33.
    int done = x0 + (int) ((x1 - x0) * Math.max(0f, Math.min(1f, fraction)));
    // The last filled column is redrawn in GLOW as the leading edge.
    if (done > x0) { g.fill(x0, y, done, y + h, fill); g.fill(Math.max(x0, done - 1), y, done, y + h, GLOW); }
  }

  /** A rounded pill 11 pixels tall; returns its width. */
  public static int pill(GuiGraphicsExtractor g, int x, int y, int width, int fill) {
    rounded(g, x, y, x + width, y + 11, fill);
    return width;
  }

  /** A thin scroll rail by an area's right edge. Nothing when the content fits. */
  public static void scrollbar(
      GuiGraphicsExtractor g, int x, int y0, int y1, int total, int viewport, int scroll) {
    if (total <= viewport) return;
    g.fill(x, y0, x + 3, y1, PANEL_DEEP);
    int track = y1 - y0;
    // The thumb is proportional to the visible share but at least 10 pixels. Example: track 100,
    // viewport 50 and total 200 give a thumb of 25.
    int thumb = Math.max(10, track * viewport / total);
    // This maps scroll 0..total-viewport onto the free track. In the example above, scroll 150
    // puts the thumb at y0 + 75. The max(1) only keeps the divisor above zero.
    int at = y0 + (track - thumb) * scroll / Math.max(1, total - viewport);
    rounded(g, x, at, x + 3, at + thumb, GILT_DIM);
  }
}
