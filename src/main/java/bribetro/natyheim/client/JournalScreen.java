/*
 * A four-leaf book screen for quests, codex entries, callings and record tallies, with one tab row
 * choosing which leaf the click, key, scroll and draw methods serve. Each init fits the panel to
 * the window and derives the list width; the geometry helpers feed both the hit tests and the
 * drawing, so clickable rectangles line up with drawn rows. The fields are shared screen state:
 * the leaf, the scroll offset, the search query, the culture, the selected entry with its reveal
 * counter, the act and the open quest. Each frame stores the pointer position first, and every
 * hover test in the draw helpers reads that.
 */
package bribetro.natyheim.client;

import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexEntry;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.saga.Quests;
import bribetro.natyheim.track.Track;
import bribetro.strata.Ui;

/**
 * The Journal — one book, four leaves, chosen from a row of tabs.
 *
 * <ul>
 *   <li><b>Quests</b> — the quests of the current act; clicking a quest opens its page
 *       with its description, experience and any rewards to choose from.</li>
 *   <li><b>Codex</b> — found entries, searchable by typing; the unfound shown sealed.</li>
 *   <li><b>Callings</b> — the tracks and the rung a player stands on in each.</li>
 *   <li><b>Record</b> — tallies of each family of discoveries.</li>
 * </ul>
 */
public final class JournalScreen extends Screen {
    /** The leaves of the book. */
    public enum Tab {
        /**
         * The key is appended to "natyheim.journal." to form the tab's label key; declaration
         * order is the left-to-right order in which tabs are both drawn and hit-tested.
         */
        QUESTS("quests"), CODEX("codex"), CALLINGS("callings"), RECORD("record");
        private final String key;
        Tab(String key) { this.key = key; }
        Component title() { return Component.translatable("natyheim.journal." + key); }
    }

    /**
     * TAB_H is the tab plate height, ROW the row pitch of the Quests and Codex lists, and
     * CALLING_ROW the largest pitch the Callings leaf may use.
     */
    private static final int TAB_H = 18, ROW = 18, CALLING_ROW = 24;
    /**
     * Limits for the Callings leaf: rows never shrink below {@code CALLING_ROW_MIN},
     * {@code FOOTER} is the room kept for the hint line, {@code HERO} the size of the
     * large icon socket on a page.
     */
    private static final int CALLING_ROW_MIN = 18, FOOTER = 20, HERO = 36;

    /**
     * Changed by a tab click, which resets scroll but keeps the query, open quest and selected
     * entry.
     */
    private Tab tab;

    /** Shows only the unfound pages — set by {@link #openMissing()}. */
    private boolean missingOnly;
    /**
     * left and top are the panel's corner, set in init; mouseX and mouseY hold the pointer from
     * the last frame for hover tests; scroll is the index of the first visible list row.
     */
    private int left, top, panelW, panelH, listW, scroll, mouseX, mouseY;

    /**
     * Null stands for the core pages; the arrow keys cycle it on the Codex leaf.
     */
    private Culture activeCulture;

    private CodexEntry selectedEntry;
    private String query = "";
    /**
     * Characters of the selected entry's text already revealed; Integer.MAX_VALUE shows the whole
     * text at once and 0 restarts the reveal.
     */
    private int written;

    /**
     * Left unbounded and wrapped only when read by questsOfAct, so repeated left presses may drive
     * it negative.
     */
    private int act;
    /**
     * Kept across act changes, so the page may show a quest that is not in the current act's list.
     */
    private Quests.Quest openQuest;

    /**
     * Only reachable through the static openers below, which fix the starting leaf and the
     * missing-only filter.
     */
    private JournalScreen(Tab tab, boolean missingOnly) {
        super(Component.translatable("natyheim.journal.title"));
        this.tab = tab;
        this.missingOnly = missingOnly;
    }

    /** The journal, opened to the Quests leaf. */
    public static void open() {
        Minecraft.getInstance().setScreenAndShow(new JournalScreen(Tab.QUESTS, false));
    }

    /** The journal, opened to a given leaf. */
    public static void open(Tab tab) {
        Minecraft.getInstance().setScreenAndShow(new JournalScreen(tab, false));
    }

    /** Opens the Codex showing only the entries not yet found. */
    public static void openMissing() {
        Minecraft.getInstance().setScreenAndShow(new JournalScreen(Tab.CODEX, true));
    }

    @Override
    protected void init() {
        // Redone on every init, so the panel follows the window size.
        panelW = Ui.panelWidth(this.width);
        panelH = Ui.panelHeight(this.height);
        left = (this.width - panelW) / 2;
        top = (this.height - panelH) / 2;
        // Two fifths of the inner width, never under 120 px; a panel 416 wide gives (416 - 16) * 2
        // / 5 = 160.
        listW = Math.max(120, (panelW - 16) * 2 / 5);
        scroll = 0;
        // Resets the selection to the first found page of the culture still held, with its text
        // shown in full.
        selectFirstKnown();
    }

    // --- geometry -----------------------------------------------------------

    private int contentTop() { return top + 30 + TAB_H + 8; }

    /** Rows that fit between the tabs and the page's foot, at normal list density. */
    private int visibleRows() {
        int bottom = top + panelH - 12;
        // The list runs from contentTop (top + 56) to 12 px above the panel's foot; with panelH
        // 200 that is 132 px, so 132 / 18 = 7 rows, and never fewer than 1.
        return Math.max(1, (bottom - contentTop()) / ROW);
    }

    /**
     * The row pitch on the Callings leaf, fitted to the panel and to the number of
     * tracks: at most {@link #CALLING_ROW}, never below {@link #CALLING_ROW_MIN}.
     * Room for the footer is only kept when it fits.
     */
    private int callingRow() {
        int rows = Track.ALL.size();
        int bottom = top + panelH - 12;
        // The footer's 20 px is subtracted only when footerFits holds, so a tight panel gives all
        // its height to rows.
        int space = bottom - contentTop() - (footerFits() ? FOOTER : 0);
        // Space is shared among the tracks and clamped into 18..24; with 132 px, a fitting footer
        // and 5 tracks, 112 / 5 = 22 px a row.
        return Math.max(CALLING_ROW_MIN, Math.min(CALLING_ROW, space / rows));
    }

    /** Whether the whole track list fits at 18 px a row above the footer's gap. */
    private boolean footerFits() {
        int bottom = top + panelH - 12;
        // With 132 px of room and 6 tracks, 112 >= 108 holds and the footer is kept; at 7 tracks,
        // 112 < 126 drops it.
        return bottom - contentTop() - FOOTER >= Track.ALL.size() * CALLING_ROW_MIN;
    }

    private void selectFirstKnown() {
        // Null when the active culture has no found entry, which makes the page show its empty
        // notice.
        this.selectedEntry = CodexEntries.forCulture(activeCulture).stream()
                .filter(Journal::hasEntry).findFirst().orElse(null);
        this.written = Integer.MAX_VALUE;
    }

    // --- leaves -------------------------------------------------------------

    private List<CodexEntry> entries() {
        // Without a query only the active culture is listed; a query searches the entries of every
        // culture.
        List<CodexEntry> base = query.isEmpty()
                ? CodexEntries.forCulture(activeCulture) : CodexEntries.all();
        Stream<CodexEntry> out = base.stream();

        // Only the entries not yet found.
        if (missingOnly) out = out.filter(e -> !Journal.hasEntry(e));

        if (!query.isEmpty()) {
            // Matching is case-insensitive under Locale.ROOT, over both title and text, and only
            // found entries can match.
            String needle = query.toLowerCase(Locale.ROOT);
            out = out.filter(Journal::hasEntry).filter(e ->
                    e.title().getString().toLowerCase(Locale.ROOT).contains(needle)
                            || e.text().getString().toLowerCase(Locale.ROOT).contains(needle));
        }
        // Rebuilt on every call, so each click, scroll and frame filters afresh.
        return out.toList();
    }

    private List<Quests.Quest> questsOfAct() {
        List<Quests.Act> all = Quests.acts();
        if (all.isEmpty()) return List.of();
        // floorMod wraps the act counter in both directions: with 3 acts, act -1 selects the third
        // and act 4 the second; no acts give an empty list.
        return all.get(Math.floorMod(act, all.size())).quests();
    }

    // --- input --------------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The tabs, placed along the row.
        for (int i = 0; i < Tab.values().length; i++) {
            // Same spacing formula as drawTabs, so the hit area matches the drawn plate.
            int x = left + 12 + i * (tabWidth() + 4);
            if (inside(event.x(), event.y(), x, top + 26, tabWidth(), TAB_H)) {
                tab = Tab.values()[i];
                scroll = 0;
                return true;
            }
        }
        // Clicks outside the tabs go to the current leaf's handler; the Record leaf has none and
        // falls through to the default screen handling.
        if (tab == Tab.CODEX) return codexClicked(event);
        if (tab == Tab.QUESTS) return questClicked(event);
        if (tab == Tab.CALLINGS) return callingClicked(event);
        return super.mouseClicked(event, doubleClick);
    }

    /** Practise a calling: sends the practise command for the clicked track. */
    private boolean callingClicked(MouseButtonEvent event) {
        int x = left + 12, right = left + panelW;
        int listTop = contentTop(), row = callingRow();

        for (int i = 0; i < Track.ALL.size(); i++) {
            int y = listTop + i * row;
            // Width panelW - 24 and height row - 2 match the hover rectangle drawCallings uses.
            if (inside(event.x(), event.y(), x, y, right - left - 24, row - 2)) {
                // Only the command is sent; which track is practised is read back from Journal on
                // later frames.
                Minecraft.getInstance().player.connection.sendCommand("natyheim practise " + Track.ALL.get(i).id());
                return true;
            }
        }
        return false;
    }

    private boolean codexClicked(MouseButtonEvent event) {
        List<CodexEntry> list = entries();
        int x = left + 12;
        // Only the visible window of rows is tested, from scroll to scroll + visibleRows and never
        // past the list's end; i - scroll is the slot on screen.
        for (int i = scroll; i < Math.min(list.size(), scroll + visibleRows()); i++) {
            int y = contentTop() + (i - scroll) * ROW;
            if (inside(event.x(), event.y(), x, y, listW, ROW)) {
                CodexEntry entry = list.get(i);
                // A sealed entry still swallows the click but cannot be selected.
                if (Journal.hasEntry(entry)) {
                    this.selectedEntry = entry;
                    // Starting the reveal at 0 lets tick type the text out again.
                    this.written = 0;
                }
                return true;
            }
        }
        return false;
    }

    private boolean questClicked(MouseButtonEvent event) {
        List<Quests.Quest> list = questsOfAct();
        int x = left + 12;
        for (int i = scroll; i < Math.min(list.size(), scroll + visibleRows()); i++) {
            int y = contentTop() + (i - scroll) * ROW;
            if (inside(event.x(), event.y(), x, y, listW, ROW)) {
                // The list is tested before the reward slots, though the two lie in separate
                // columns.
                this.openQuest = list.get(i);
                return true;
            }
        }
        // Clicking one of the waiting reward choices claims it.
        if (openQuest != null && Rewards.waiting(openQuest)) {
            List<ItemStack> prizes = Rewards.choices(openQuest);
            // Rebuilds the slot positions of drawQuestPage: page left (left + 12 + listW + 16)
            // plus 10, and 42 above the page foot at top + panelH - 12.
            int rx = left + 12 + listW + 16 + 10;
            int ry = top + panelH - 12 - 42;
            for (int i = 0; i < prizes.size(); i++) {
                // Slots are 18 px square at a 20 px pitch, so a click in the 2 px gap between them
                // claims nothing.
                if (inside(event.x(), event.y(), rx + i * 20, ry, 18, 18)) {
                    Rewards.claim(openQuest, i);
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the point lies within the rectangle, edges included. */
    private boolean inside(double px, double py, int x, int y, int w, int h) {
        // Inclusive edges make a rectangle w + 1 pixels wide; neighbouring rows share a boundary
        // line, and the loop's earlier row wins it.
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Typing reaches the query only on the Codex leaf; each new character returns the list to
        // its top.
        if (tab == Tab.CODEX && event.isAllowedChatCharacter()) {
            query = query + event.codepointAsString();
            scroll = 0;
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Backspace with an empty query is not consumed and goes on to the default key handling.
        if (tab == Tab.CODEX && event.key() == 259 /* BACKSPACE */ && !query.isEmpty()) {
            query = query.substring(0, query.length() - 1);
            scroll = 0;
            return true;
        }
        // On any leaf, the first escape clears a pending query instead of closing the screen; only
        // a later one reaches the default handling.
        if (event.key() == 256 /* ESC */ && !query.isEmpty()) {
            query = "";
            return true;
        }
        // Right (262) and left (263) turn the act on the Quests leaf and the culture on the Codex leaf.
        if ((tab == Tab.QUESTS || tab == Tab.CODEX) && (event.key() == 262 || event.key() == 263)) {
            // Key 262 steps forward, 263 back.
            int step = event.key() == 262 ? 1 : -1;
            if (tab == Tab.QUESTS) {
                act += step;
            } else {
                // The cultures run through none (the core pages), then the seven, wrapping at either end.
                int at = Math.floorMod((activeCulture == null ? 0 : activeCulture.ordinal() + 1) + step, Culture.ALL.size() + 1);
                // The modulus is one more than the culture count, with slot 0 for none: from none,
                // stepping left gives floorMod(-1, size + 1) = size, the last culture.
                activeCulture = at == 0 ? null : Culture.ALL.get(at - 1);
                // The Codex opens its culture's first found page.
                selectFirstKnown();
            }
            // A new list returns the view to its top.
            scroll = 0;
            // Arrow keys are consumed here, so they never reach the default handling.
            return true;
        }
        // Any other key cuts the typing reveal short and shows the full text.
        written = Integer.MAX_VALUE;
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // The Callings and Record leaves both count tracks here.
        int items = tab == Tab.CODEX ? entries().size()
                : tab == Tab.QUESTS ? questsOfAct().size()
                : Track.ALL.size();
        int max = Math.max(0, items - visibleRows());
        // One row per wheel notch, upward scroll decreasing the offset, clamped into 0..max; with
        // 20 entries and 7 visible rows, max is 13.
        scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(sy)));
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        // Nine characters a tick; the counter may overshoot the length, which drawCodexPage
        // handles by showing the full text.
        if (selectedEntry != null && written < selectedEntry.text().getString().length()) written += 9;
    }

    // --- render -------------------------------------------------------------

    private int tabWidth() {
        int count = Tab.values().length;
        // Equal plates across the inner width with 4 px gaps; a panel 400 wide gives (400 - 24 -
        // 12) / 4 = 91 px a tab.
        return (panelW - 24 - 4 * (count - 1)) / count;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float drawTick) {
        // Stored before any drawing, so every hover test this frame uses the same pointer.
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        int right = left + panelW, bottom = top + panelH;

        Ui.window(graphics, left, top, right, bottom);
        graphics.text(this.getFont(), this.getTitle(), left + 12, top + 12, 0xFFD8B463);

        drawTabs(graphics);

        switch (tab) {
            case QUESTS -> drawQuests(graphics);
            case CODEX -> drawCodex(graphics);
            case CALLINGS -> drawCallings(graphics);
            case RECORD -> drawRecord(graphics);
        }

        // Runs after the leaf, so whatever the base screen draws lies over it.
        super.extractRenderState(graphics, mouseX, mouseY, drawTick);
    }

    /** The tabs: rounded plates on one row, the held leaf highlighted, labelled in words. */
    private void drawTabs(GuiGraphicsExtractor graphics) {
        for (int i = 0; i < Tab.values().length; i++) {
            Tab which = Tab.values()[i];
            int x = left + 12 + i * (tabWidth() + 4);
            boolean held = (which == tab);
            boolean hot = inside(mouseX, mouseY, x, top + 26, tabWidth(), TAB_H);
            // Held leaf brightest, hovered one lighter, the rest dark.
            Ui.rounded(graphics, x, top + 26, x + tabWidth(), top + 26 + TAB_H,
                    held ? 0xFF3E4250 : hot ? 0xFF34373F : 0xFF15161B);
            Component name = which.title();
            // Centres the label in its plate.
            int nx = x + (tabWidth() - this.getFont().width(name)) / 2;
            graphics.text(this.getFont(), name, nx, top + 31, held ? 0xFFD8B463 : 0xFF9298A8);
            // The waiting reward, on the tab that holds it.
            if (which == Tab.QUESTS && Rewards.anyWaiting()) {
                // A 4 px square marks the Quests tab while any reward waits, on whichever leaf is
                // open.
                graphics.fill(x + tabWidth() - 8, top + 30, x + tabWidth() - 4, top + 34, 0xFF9CEFF2);
            }
        }
    }

    // --- leaves: drawn ------------------------------------------------------

    private void drawQuests(GuiGraphicsExtractor graphics) {
        List<Quests.Quest> list = questsOfAct();
        int x = left + 12;
        // The list box always spans visibleRows rows, however short the list.
        int trackTop = contentTop(), trackBottom = trackTop + visibleRows() * ROW;
        Ui.well(graphics, x - 4, trackTop - 4, x + listW + 4, trackBottom + 4);
        for (int i = scroll; i < Math.min(list.size(), scroll + visibleRows()); i++) {
            Quests.Quest quest = list.get(i);
            int y = trackTop + (i - scroll) * ROW;
            // A quest counts as done when the journal holds "quest/" plus its id under the mod's
            // namespace.
            boolean done = Journal.done(Natyheim.id("quest/" + quest.id()));
            boolean waiting = Rewards.waiting(quest);
            boolean hot = inside(mouseX, mouseY, x, y, listW, ROW);
            Ui.row(graphics, x - 2, y - 1, x + listW, y + ROW - 2, quest == openQuest, hot);
            // The left strip shows waiting first, then done, otherwise neither.
            graphics.fill(x - 2, y + 1, x, y + ROW - 4,
                    waiting ? 0xFF9CEFF2 : done ? 0xFF8A7038 : 0xFF4E515C);
            graphics.item(quest.icon(), x + 2, y);
            graphics.text(this.getFont(), Component.translatable(quest.titleKey()),
                    x + 22, y + 5, done ? 0xFFE4E7EE : 0xFF9298A8);
        }
        Ui.scrollbar(graphics, x + listW + 8, trackTop, trackBottom, list.size(), visibleRows(), scroll);
        // The page's left edge here is the base from which questClicked finds the reward slots.
        drawQuestPage(graphics, x + listW + 16, trackTop, left + panelW - 12, top + panelH - 12);
    }

    private void drawQuestPage(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2) {
        Ui.card(graphics, x1, y1, x2, y2, true);
        // With no quest chosen the page only invites a pick.
        if (openQuest == null) {
            graphics.textWithWordWrap(this.getFont(),
                    Component.translatable("natyheim.journal.pick_quest"), x1 + 10, y1 + 14, x2 - x1 - 20, 0xFF9298A8);
            return;
        }
        Ui.socket(graphics, x1 + 10, y1 + 10, HERO, true, false);
        Ui.item(graphics, openQuest.icon(), x1 + 12, y1 + 12, 2);
        graphics.text(this.getFont(), Component.translatable(openQuest.titleKey()),
                x1 + 10 + HERO + 12, y1 + 22, 0xFFD8B463);
        Ui.rule(graphics, x1 + 10, x2 - 10, y1 + 54, 0xFF8A7038);
        graphics.textWithWordWrap(this.getFont(), Component.translatable(openQuest.howKey()),
                x1 + 10, y1 + 62, x2 - x1 - 20, 0xFFE4E7EE);

        List<ItemStack> prizes = Rewards.choices(openQuest);
        // The experience the quest pays, at the bottom right.
        if (openQuest.experience() > 0) {
            String xp = "+" + openQuest.experience();
            // Right-aligns the experience: the text width plus 22 px for the bottle icon to its
            // left.
            int xpX = x2 - 10 - this.getFont().width(xp) - 22;
            graphics.item(new ItemStack(Items.EXPERIENCE_BOTTLE), xpX, y2 - 42);
            graphics.text(this.getFont(), Component.literal(xp), xpX + 20, y2 - 38, 0xFF9CEFF2);
        }
        // Without choices, the page ends after the experience line.
        if (prizes.isEmpty()) return;

        // Decides the label and the slot highlight; the slots are drawn either way but only
        // claimable while waiting.
        boolean waiting = Rewards.waiting(openQuest);
        graphics.text(this.getFont(),
                Component.translatable(waiting ? "natyheim.journal.claim" : "natyheim.journal.reward")
                        .withStyle(waiting ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY),
                x1 + 10, y2 - 58, waiting ? 0xFF9CEFF2 : 0xFF9298A8);

        // The reward choices, one slot each; a waiting one is claimed by clicking it.
        for (int i = 0; i < prizes.size(); i++) {
            // Same positions questClicked tests, 20 px apart on one line.
            int px = x1 + 10 + i * 20, py = y2 - 42;
            boolean hot = inside(mouseX, mouseY, px, py, 18, 18);
            Ui.rounded(graphics, px - 1, py - 1, px + 19, py + 19, hot && waiting ? 0xFF34373F : 0xFF15161B);
            graphics.item(prizes.get(i), px + 1, py + 1);
            // Item tooltips show on hover even when nothing can be claimed.
            if (hot) graphics.setTooltipForNextFrame(this.getFont(), prizes.get(i), mouseX, mouseY);
        }
    }

    private void drawCodex(GuiGraphicsExtractor graphics) {
        int right = left + panelW;
        // Discovered entries against the total.
        Component footer = Component.translatable("natyheim.codex.footer",
                Journal.discoveredCount(), CodexEntries.total());
        // Right-aligned on the title's line, 12 px in from the panel edge.
        graphics.text(this.getFont(), footer, right - 12 - this.getFont().width(footer), top + 12, 0xFF9298A8);

        List<CodexEntry> list = entries();
        int x = left + 12;
        int trackTop = contentTop(), trackBottom = trackTop + visibleRows() * ROW;
        Ui.well(graphics, x - 4, trackTop - 4, x + listW + 4, trackBottom + 4);

        if (!query.isEmpty()) {
            // The query with a trailing cursor sits 14 px above the list.
            graphics.text(this.getFont(), Component.literal("› " + query + "_"), x, trackTop - 14, 0xFF8A7038);
        }

        for (int i = scroll; i < Math.min(list.size(), scroll + visibleRows()); i++) {
            CodexEntry entry = list.get(i);
            boolean known = Journal.hasEntry(entry);
            int y = trackTop + (i - scroll) * ROW;
            boolean selected = (entry == selectedEntry);
            // Sealed rows never light up on hover.
            boolean hot = known && inside(mouseX, mouseY, x, y, listW, ROW);
            // Unknown entries are drawn sealed and unnamed.
            Ui.row(graphics, x - 2, y - 1, x + listW, y + ROW - 2, selected, hot);
            graphics.fill(x - 2, y + 1, x, y + ROW - 4,
                    known ? (selected ? 0xFF9CEFF2 : 0xFF8A7038) : 0xFF4E515C);
            if (known) {
                graphics.item(Emblems.of(entry), x + 2, y);
            } else {
                Ui.socket(graphics, x + 2, y, 16, false, false);
            }
            graphics.text(this.getFont(),
                    known ? entry.title() : Component.translatable("natyheim.codex.redacted"),
                    x + 22, y + 5, known ? (selected || hot ? 0xFFE4E7EE : 0xFF9298A8) : 0xFF4E515C);
        }
        Ui.scrollbar(graphics, x + listW + 8, trackTop, trackBottom, list.size(), visibleRows(), scroll);
        drawCodexPage(graphics, x + listW + 16, trackTop, right - 12, top + panelH - 12);
    }

    private void drawCodexPage(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2) {
        Ui.card(graphics, x1, y1, x2, y2, true);
        // Null when the culture has no found page yet.
        if (selectedEntry == null) {
            graphics.textWithWordWrap(this.getFont(),
                    Component.translatable("natyheim.codex.empty"), x1 + 10, y1 + 14, x2 - x1 - 20, 0xFF9298A8);
            return;
        }
        ItemStack emblem = Emblems.of(selectedEntry);
        Ui.socket(graphics, x1 + 10, y1 + 10, HERO, true, false);
        Ui.item(graphics, emblem, x1 + 12, y1 + 12, 2);
        if (inside(mouseX, mouseY, x1 + 10, y1 + 10, HERO, HERO)) {
            graphics.setTooltipForNextFrame(this.getFont(), emblem, mouseX, mouseY);
        }
        // The title in the entry's accent colour.
        graphics.text(this.getFont(), selectedEntry.title(), x1 + 10 + HERO + 12, y1 + 22,
                0xFF000000 | selectedEntry.accentColor());
        Ui.rule(graphics, x1 + 10, x2 - 10, y1 + 54, 0xFF8A7038);

        // The text is revealed a few characters per tick.
        String full = selectedEntry.text().getString();
        // Shows a prefix of written characters, or the whole text once the counter reaches its
        // length; Math.max keeps a negative counter from breaking substring.
        String far = written >= full.length() ? full : full.substring(0, Math.max(0, written));
        graphics.textWithWordWrap(this.getFont(), Component.literal(far), x1 + 10, y1 + 62, x2 - x1 - 20, 0xFFE4E7EE);
    }

    private void drawCallings(GuiGraphicsExtractor graphics) {
        int x = left + 12, right = left + panelW;
        int trackTop = contentTop(), row = callingRow();
        Track practising = Journal.practising();

        // The box height follows the fitted row pitch, so it shrinks with callingRow.
        Ui.well(graphics, x - 4, trackTop - 4, right - 8, trackTop + Track.ALL.size() * row + 4);

        for (int i = 0; i < Track.ALL.size(); i++) {
            Track track = Track.ALL.get(i);
            int y = trackTop + i * row;
            int rung = Journal.rung(track);
            boolean done = Journal.finished(track), practised = track == practising;
            // Same rectangle callingClicked uses, so hover and click agree.
            boolean hot = inside(mouseX, mouseY, x, y, right - left - 24, row - 2);

            // The practised track's row is highlighted, the hovered one lightly.
            Ui.row(graphics, x, y - 1, right - 12, y + row - 5, practised, hot);

            graphics.item(Emblems.of(track), x + 4, y + 2);
            graphics.text(this.getFont(), Component.translatable(track.translationKey()),
                    x + 4 + 22, y + 6, practised ? 0xFFD8B463 : done ? 0xFF9CEFF2 : 0xFFE4E7EE);

            // The current rung, or the next one while hovered.
            Component rungName = hot && !done
                    ? Component.translatable(track.rungKey(Math.min(rung + 1, 5)))
                    : Component.translatable(track.rungKey(rung));
            graphics.text(this.getFont(), rungName, x + 4 + 136, y + 6,
                    done ? 0xFFD8B463 : hot ? 0xFF9CEFF2 : 0xFF9298A8);

            // Six pips, lit up to the current rung.
            int dotx = right - 16 - 54;
            for (int d = 0; d < Track.RUNGS; d++) {
                int px = dotx + d * 9;
                // Pips are lit up to and including the rung, so rung 2 lights the first three.
                boolean lit = d <= rung;
                graphics.fill(px, y + 6, px + 6, y + 12, lit ? (done ? 0xFF9CEFF2 : 0xFFD8B463) : 0xFF15161B);
            }
        }

        // The hint appears only when callingRow also reserved its room.
        if (!footerFits()) return;
        int footerY = trackTop + Track.ALL.size() * row + 8;
        Component hint = practising == null
                ? Component.translatable("natyheim.journal.callings.pick")
                : Component.translatable("natyheim.journal.callings.walking",
                        Component.translatable(practising.translationKey()));
        graphics.text(this.getFont(), hint, x + 4, footerY, practising == null ? 0xFF9298A8 : 0xFFD8B463);
    }

    /** The Record: tallies of each family of journal entries. */
    private void drawRecord(GuiGraphicsExtractor graphics) {
        int x = left + 12, right = left + panelW;
        // This local top is the content top and hides the panel's top field for the rest of the
        // method.
        int top = contentTop(), row = ROW;

        // Each line: its translation suffix and the journal prefix it tallies.
        String[][] families = {
                {"places", "milestone/visited_"},
                {"closed", "milestone/closed_"},
                {"masters", "milestone/trophy_"},
                {"metals", "milestone/forged_"},
                {"pages", "codex/"},
                {"scripts", "script/"},
                {"exhibits", "exhibit/"},
                {"disputes", "disputed/"},
        };

        Ui.well(graphics, x - 4, top - 4, right - 8, top + families.length * row + 4);

        for (int i = 0; i < families.length; i++) {
            int y = top + i * row;
            int[] tally = Journal.tally(families[i][1]);
            // A line counts as whole only when the second number is positive and the first reaches
            // it, so 0 / 0 stays plain.
            boolean whole = tally[1] > 0 && tally[0] >= tally[1];

            Ui.row(graphics, x, y - 1, right - 12, y + row - 5, false, false);

            graphics.text(this.getFont(), Component.translatable("natyheim.record." + families[i][0]),
                    x + 4, y + 4, whole ? 0xFF9CEFF2 : 0xFFE4E7EE);

            // Any disputes at all are shown in red.
            boolean dispute = "disputes".equals(families[i][0]);
            Component count = Component.literal(tally[0] + " / " + tally[1]);
            // Right-aligned; a nonzero dispute count shows red ahead of the whole-line colour.
            graphics.text(this.getFont(), count,
                    right - 16 - this.getFont().width(count), y + 4,
                    dispute && tally[0] > 0 ? 0xFFD8443C : whole ? 0xFFD8B463 : 0xFF9298A8);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // False lets the game keep running while the journal is open.
        return false;
    }
}
