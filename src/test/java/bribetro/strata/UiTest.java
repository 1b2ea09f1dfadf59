/*
 * Checks Ui's sizing and drawing helpers against a GuiGraphicsExtractor whose drawn list records
 * each fill in order. Panel width and height follow the screen size, clamped between a minimum and
 * a maximum. The scrollbar draws a track and then a thumb placed by the scroll, or draws nothing
 * when everything fits. Small rounded shapes reduce to one fill, and an empty item adds no fills.
 */
package bribetro.strata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Fill;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class UiTest {
    private final GuiGraphicsExtractor g = new GuiGraphicsExtractor();

    @Test
    void panelsTakeTheirShareOfTheScreenWithinBounds() {
        // Between the bounds the size follows the screen: 480 gives 403. Below and above, width
        // clamps to 300 and 620, and height clamps to 220 and 400.
        assertEquals(403, Ui.panelWidth(480));
        assertEquals(300, Ui.panelWidth(200));
        assertEquals(620, Ui.panelWidth(2000));
        assertEquals(258, Ui.panelHeight(300));
        assertEquals(220, Ui.panelHeight(100));
        assertEquals(400, Ui.panelHeight(1000));
    }

    @Test
    void theScrollbarThumbIsProportionalAndFollowsTheScroll() {
        Ui.scrollbar(g, 10, 0, 100, 200, 50, 150);
        // The track is first, 3 pixels wide (x 10 to 13) and the full 100 high.
        assertEquals(new Fill(10, 0, 13, 100, Ui.PANEL_DEEP), g.drawn.get(0));
        // The thumb spans y 75 to 100, a quarter of the track, as 50 is of 200. With a scroll of
        // 150 (= 200 - 50) it sits at the track's bottom.
        assertEquals(new Fill(10, 75, 13, 100, Ui.GILT_DIM), g.drawn.get(1));
        g.drawn.clear();
        Ui.scrollbar(g, 10, 0, 100, 40, 50, 0);
        // 40 is less than 50, so there is nothing to scroll and neither track nor thumb is drawn.
        assertTrue(g.drawn.isEmpty());
    }

    @Test
    void smallShapesAreAPlainFillAndEmptyItemsDrawNothing() {
        Ui.rounded(g, 0, 0, 8, 30, Ui.PANEL);
        assertEquals(1, g.drawn.size());
        Ui.rounded(g, 0, 0, 30, 30, Ui.PANEL);
        // At 30 by 30 the rounded shape takes 10 fills, against 1 fill at 8 wide.
        assertEquals(10, g.drawn.size());
        Ui.item(g, ItemStack.EMPTY, 0, 0, 2);
        assertEquals(10, g.drawn.size());
    }
}
