/*
 * Drives the mod's screens in the live client by drawing into a GuiGraphicsExtractor, whose drawn
 * list records each Text, Item, Fill, Blit and Tooltip. The tests assert on those records and feed
 * clicks, scrolls, keys and typed characters back to MC.screen. They cover the evidence board, the
 * journal tabs, the memory stone, the charm slots in the survival and creative inventories, and
 * the entity renderers. Because the client's player is Start.player, state given on the server
 * side, such as awarded quests and unlocked pages, shows up on the screens in the same test.
 * close() takes that state back after every test.
 */
package bribetro.natyheim.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.ledger.Knowledge;
import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.evidence.Cases;
import bribetro.natyheim.registry.NatyheimBlocks;
import bribetro.natyheim.registry.NatyheimCharms;
import bribetro.natyheim.registry.NatyheimEntities;
import bribetro.natyheim.saga.Quests;
import bribetro.natyheim.track.Practice;
import bribetro.natyheim.track.Track;
import java.util.List;
import java.util.stream.Stream;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.loader.impl.Start;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Blit;
import net.minecraft.client.gui.GuiGraphicsExtractor.Fill;
import net.minecraft.client.gui.GuiGraphicsExtractor.Item;
import net.minecraft.client.gui.GuiGraphicsExtractor.Text;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientScreensTest {
    static {
        Game.overworld();
    }

    private static final Minecraft MC = Minecraft.getInstance();

    @AfterEach
    void close() {
        // Closing the screen first keeps the next test from drawing or clicking a screen left open
        // here.
        MC.setScreen(null);
        // The client's player is the start's server player: what a test gave it is taken back.
        Knowledge.forgetAll(Start.player, "natyheim", "");
        Start.player.getInventory().clearContent();
        Start.player.messages.clear();
    }

    @Test
    void usingTheBoardWithAnEmptyHandOpensItWithThePinsACardPerCaseAndScrolls() {
        ServerLevel level = Game.overworld();
        BlockPos pos = Game.area(level);
        // The board is placed on the server level. Using it there with a bone in hand pins the
        // bone.
        level.setBlockAndUpdate(pos, NatyheimBlocks.EVIDENCE_BOARD.get().defaultBlockState());
        Game.use(Game.player(level, pos), new ItemStack(Items.BONE), pos);
        // Unlocking this page is what makes the second case card read "Filed".
        CodexProgress.unlock(Start.player, CodexEntries.CASE_EGYPT);

        // The empty-hand use on the client level is what opens the board screen.
        useOnClient(pos);
        assertInstanceOf(EvidenceBoardScreen.class, MC.screen);
        GuiGraphicsExtractor drawn = draw(0, 0);
        // The only item drawn is the pinned bone.
        assertEquals(List.of("minecraft:bone"), items(drawn));
        List<String> texts = texts(drawn);
        assertTrue(texts.contains("1 / 3 pinned"), texts.toString());
        // Cards are found by their question text. The lines drawn right after a question are its
        // clue and then its progress, so a single pin reads "1 of 3 found".
        int norse = texts.indexOf(Cases.all().get(0).question().getString());
        assertTrue(texts.get(norse + 1).contains("A bone"), texts.toString());
        assertEquals("1 of 3 found", texts.get(norse + 2));
        int egypt = texts.indexOf(Cases.all().get(1).question().getString());
        assertEquals("Filed", texts.get(egypt + 2));
        // Only the first three cases fit in the view; the fourth is not drawn until the list
        // scrolls.
        assertTrue(texts.contains(Cases.all().get(2).question().getString()));
        assertFalse(texts.contains(Cases.all().get(3).question().getString()));

        // A negative vertical amount scrolls down: case 0 leaves the view and case 3 enters it.
        MC.screen.mouseScrolled(0, 0, 0, -1);
        texts = texts(draw(0, 0));
        assertFalse(texts.contains(Cases.all().get(0).question().getString()));
        assertTrue(texts.contains(Cases.all().get(3).question().getString()));
    }

    @Test
    void theJournalOpensFromTheInventoryAndItsTabsClaimSearchPractiseAndTally() {
        // The awarded quest leaves a reward waiting. The inventory shows this as a pip, drawn as a
        // fill of that exact colour.
        Quests.award(Start.player, "tablet");
        CodexProgress.unlock(Start.player, CodexEntries.WHAT_IS_NATYHEIM);
        MC.setScreen(new InventoryScreen(MC.player));
        GuiGraphicsExtractor inventory = draw(0, 0);
        assertTrue(inventory.drawn.stream().anyMatch(o -> o instanceof Fill fill && fill.color() == 0xFFD8443C), "the reward pip");
        // The journal button's icon is the codex page item, and its position is used to locate the
        // button.
        Item icon = item(inventory, "natyheim:codex_page");
        // The button's body ends at its foot, and the outline one pixel below it.
        int x = icon.x() - 5, foot = icon.y() - 5 + JournalButton.HEIGHT;
        // For each of the two colours, this takes the lowest bottom edge among fills that lie
        // within the button's width, with one pixel of slack on each side. The body colour must
        // end at foot and the outline one pixel lower.
        assertEquals(List.of(foot, foot + 1), Stream.of(0xFF282A32, 0xE60A0B0F).map(color -> inventory.drawn.stream()
                .filter(o -> o instanceof Fill f && f.color() == color && f.x0() >= x - 1 && f.x1() <= x + JournalButton.WIDTH + 1)
                .mapToInt(o -> ((Fill) o).y1()).max().getAsInt()).toList());
        click(icon.x(), icon.y());
        assertInstanceOf(JournalScreen.class, MC.screen);

        // Quests: the quest's page, then its waiting reward claimed through the command.
        click(text(draw(0, 0), "A Second Hand"));
        GuiGraphicsExtractor page = draw(0, 0);
        assertTrue(texts(page).containsAll(List.of("Find a bilingual tablet.", "Choose your reward:", "+50")));
        Item reward = item(page, "natyheim:codex_page");
        // Clicking the reward icon claims it through the command. Since close() emptied the
        // inventory, the page lands in slot 0.
        click(reward.x(), reward.y());
        assertEquals("natyheim:codex_page", BuiltInRegistries.ITEM.getKey(Start.player.getInventory().getItem(0).getItem()).toString());
        assertTrue(Knowledge.has(Start.player, Natyheim.id("claim/tablet")));
        // Once claimed, the page shows "Reward:" where the chooser was.
        assertTrue(texts(draw(0, 0)).contains("Reward:"));

        // Codex: a search finds the held page, and a click reveals its text a few letters a tick.
        click(text(draw(0, 0), "Codex"));
        String body = CodexEntries.WHAT_IS_NATYHEIM.text().getString();
        // With no search typed, the codex shows the held page's body, joined because the text is
        // drawn as wrapped lines.
        assertTrue(String.join(" ", texts(draw(0, 0))).contains(body));
        // Typed characters go into the search field. It is drawn with the "› " prompt and a
        // trailing "_" cursor.
        for (char c : "what is".toCharArray()) MC.screen.charTyped(new CharacterEvent(c, 0));
        GuiGraphicsExtractor found = draw(0, 0);
        assertTrue(texts(found).contains("› what is_"));
        // Opening the found entry restarts the reveal, so the full body is no longer drawn.
        click(text(found, "What Is Natyheim"));
        assertFalse(String.join(" ", texts(draw(0, 0))).contains(body));
        // The loop runs body.length() / 9 + 1 ticks, enough if the reveal shows at least nine
        // letters a tick. A 180-letter body gets 21 ticks.
        for (int i = 0; i < body.length() / 9 + 1; i++) MC.tick();
        assertTrue(String.join(" ", texts(draw(0, 0))).contains(body));

        // Callings: a click takes up the calling on the server; its row then shows it held.
        click(text(draw(0, 0), "Callings"));
        click(text(draw(0, 0), "Digger"));
        // The click runs on the server side, so Practice sees the calling taken up at once.
        assertTrue(Practice.is(Start.player, Track.DIGGER));
        // The held calling's row is drawn in a distinct colour, which is checked exactly.
        assertEquals(0xFFD8B463, text(draw(0, 0), "Digger").color());

        // Record: the tallies of the player's advancements by family.
        click(text(draw(0, 0), "Record"));
        // The expected total is the number of server advancements under "codex/". With one page
        // unlocked, the tally reads "1 / total".
        long pages = Game.SERVER.getAdvancements().getAllAdvancements().stream()
                .filter(holder -> holder.id().getPath().startsWith("codex/")).count();
        List<String> record = texts(draw(0, 0));
        // In the record, each family's value is the text drawn right after its label.
        assertEquals("1 / " + pages, record.get(record.indexOf("Codex pages") + 1));
    }

    @Test
    void theRightKeyTurnsTheQuestsLeafToTheEvidenceActWhoseRewardIsClaimedByAClick() {
        Quests.award(Start.player, "monograph");
        // Opened with no tab, the journal starts on the quests leaf, where the key press turns to
        // the evidence act.
        JournalScreen.open();
        MC.screen.keyPressed(new KeyEvent(262, 0, 0));
        // "Published" is the monograph quest's title on that leaf, and clicking it opens the page
        // with the brush reward.
        click(text(draw(0, 0), "Published"));
        Item reward = item(draw(0, 0), "natyheim:tamahagane_brush");
        click(reward.x(), reward.y());
        assertEquals("natyheim:tamahagane_brush", BuiltInRegistries.ITEM.getKey(Start.player.getInventory().getItem(0).getItem()).toString());
        assertTrue(Knowledge.has(Start.player, Natyheim.id("claim/monograph")));
    }

    @Test
    void theRightKeyTurnsTheCodexLeafToTheNorsePagesWhichListAndOpenTheFoundOne() {
        CodexProgress.unlock(Start.player, CodexEntries.PROLOGUE_NORSE);
        // After the key press, the unlocked prologue is both listed and opened. That is why its
        // title is counted twice.
        JournalScreen.open(JournalScreen.Tab.CODEX);
        MC.screen.keyPressed(new KeyEvent(262, 0, 0));
        assertEquals(2, texts(draw(0, 0)).stream().filter("Prologue: Norse"::equals).count(), "listed and opened");
    }

    @Test
    void usingAMemoryStoneOnTheClientShowsTheFourRunesInOrderWithTheCaption() {
        ServerLevel level = Game.overworld();
        BlockPos pos = Game.area(level);
        level.setBlockAndUpdate(pos, NatyheimBlocks.MEMORY_STONE.get().defaultBlockState());
        // The use succeeds on the server but opens no screen there. The screen comes only from the
        // client-level use below.
        assertTrue(Game.use(Game.player(level, pos), ItemStack.EMPTY, pos).consumesAction());
        assertNull(MC.screen);

        useOnClient(pos);
        assertInstanceOf(MemoryStoneScreen.class, MC.screen);
        GuiGraphicsExtractor drawn = draw(0, 0);
        // Blits are kept in draw order. Each of the four must be the next lit rune texture, drawn
        // further right than the one before.
        List<Blit> runes = drawn.drawn.stream().filter(o -> o instanceof Blit).map(o -> (Blit) o).toList();
        assertEquals(4, runes.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(Natyheim.id("textures/block/rune_stone_" + (i + 1) + "_lit.png"), runes.get(i).texture());
            if (i > 0) assertTrue(runes.get(i).x() > runes.get(i - 1).x());
        }
        List<String> texts = texts(drawn);
        assertTrue(texts.containsAll(List.of("Memory Stone", "I", "II", "III", "IV", "Light the runes in the order shown.")));
    }

    @Test
    void charmSlotsAreDrawnOnTheInventoryAndCreativeTabAndClicksInTheWingStayInside() {
        MC.setScreen(new InventoryScreen(MC.player));
        // left and top place the centred 176×166 panel. Draw records use panel-relative positions,
        // while clicks take screen positions, so clicks add left and top.
        int left = (Minecraft.GUI_WIDTH - 176) / 2, top = (Minecraft.GUI_HEIGHT - 166) / 2;
        List<Object> empty = draw(0, 0).drawn;
        // The wing is a grey fill to the right of the panel. Its four empty slot backgrounds sit
        // at x 180, at y 8, 26, 44 and 62.
        assertTrue(empty.contains(new Fill(175, 3, 201, 83, 0xFF555555)));
        for (int i = 0; i < 4; i++) assertTrue(empty.contains(new Blit(Natyheim.id("textures/gui/charm_slot.png"), 180, 8 + 18 * i, 16, 16)));

        ItemStack charm = new ItemStack(NatyheimCharms.STORM_NECKLACE.get());
        try {
            MC.player.inventoryMenu.setCarried(charm.copy());
            // The point (198, 40) is inside the wing but on no slot (slots span x 180–196). The
            // charm stays on the cursor rather than being dropped outside.
            click(left + 198, top + 40);
            assertFalse(MC.player.inventoryMenu.getCarried().isEmpty());
            // The point (185, 13) falls in the first slot, so the charm is worn there.
            click(left + 185, top + 13);
            List<Object> worn = draw(0, 0).drawn;
            assertTrue(worn.stream().anyMatch(o -> o instanceof Item item && item.x() == 180 && item.y() == 8));
            // The worn charm covers one slot background, so only three blits remain.
            assertEquals(3, worn.stream().filter(o -> o instanceof Blit).count());

            MC.setScreen(new CreativeModeInventoryScreen(MC.player));
            CreativeModeInventoryScreen.ItemPickerMenu picker = ((CreativeModeInventoryScreen) MC.screen).getMenu();
            // The creative panel is 195×136, centred the same way.
            int creativeLeft = (Minecraft.GUI_WIDTH - 195) / 2, creativeTop = (Minecraft.GUI_HEIGHT - 136) / 2;
            List<Object> creative = draw(0, 0).drawn;
            // In the creative tab the same wing sits at x 199. It shows the worn charm at y 8 and
            // an empty background at y 62.
            assertTrue(creative.stream().anyMatch(o -> o instanceof Item item && item.x() == 199 && item.y() == 8));
            assertTrue(creative.contains(new Blit(Natyheim.id("textures/gui/charm_slot.png"), 199, 62, 16, 16)));
            picker.setCarried(new ItemStack(Items.BONE));
            // The point 218 is past the slot's x 199–215 but still inside the wing, so the bone
            // stays carried.
            click(creativeLeft + 218, creativeTop + 80);
            assertFalse(picker.getCarried().isEmpty());
            // At 222 the click no longer counts as in the wing, and the carried bone is gone from
            // the cursor.
            click(creativeLeft + 222, creativeTop + 80);
            assertTrue(picker.getCarried().isEmpty());
        } finally {
            // This runs even if an assertion fails, so no carried stack or slotted item is left on
            // the shared client player.
            MC.player.inventoryMenu.setCarried(ItemStack.EMPTY);
            MC.player.inventoryMenu.slots.forEach(slot -> slot.set(ItemStack.EMPTY));
        }
    }

    @Test
    void everyEntityTypeHasItsRendererWithItsOwnTexture() {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        // Every registered entity type must have a renderer provider; a missing one fails on the
        // get(...).create call.
        NatyheimEntities.REGISTRY.entries().forEach(entry -> {
            var renderer = EntityRendererRegistry.PROVIDERS.get(entry.get()).create(context);
            // The grapple hook is drawn as a thrown item. Every other type must use the texture
            // named after its own id path.
            if (entry.id().getPath().equals("grapple_hook")) {
                assertInstanceOf(ThrownItemRenderer.class, renderer);
            } else {
                assertEquals(Natyheim.id("textures/entity/" + entry.id().getPath() + ".png"),
                        ((LivingEntityRenderer<?, ?>) renderer).getTextureLocation(null), entry.id().toString());
            }
        });
    }

    /** The client host's right click with an empty hand: the block's use runs on the client level too. */
    private static InteractionResult useOnClient(BlockPos pos) {
        // The hit aims at the block's centre on its top face, as a click from above would.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        BlockState state = MC.level.getBlockState(pos);
        InteractionResult result = state.useItemOn(ItemStack.EMPTY, MC.level, MC.player, InteractionHand.MAIN_HAND, hit);
        // This follows vanilla's two steps: an empty-hand try from useItemOn falls through to
        // useWithoutItem, and any other result is returned as is.
        return result == InteractionResult.TRY_WITH_EMPTY_HAND ? state.useWithoutItem(MC.level, MC.player, hit) : result;
    }

    private static GuiGraphicsExtractor draw(int mouseX, int mouseY) {
        // A fresh extractor is used for each draw, so records from earlier draws never mix in.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        MC.screen.extractRenderState(graphics, mouseX, mouseY, 0);
        return graphics;
    }

    /**
     * Button 0 is passed for every click.
     */
    private static void click(double x, double y) { MC.screen.mouseClicked(new MouseButtonEvent(x, y, 0), false); }

    /**
     * One pixel in from the text's top-left corner, so the click lands inside its bounds.
     */
    private static void click(Text text) { click(text.x() + 1, text.y() + 1); }

    private static List<String> texts(GuiGraphicsExtractor graphics) {
        return graphics.drawn.stream().filter(o -> o instanceof Text).map(o -> ((Text) o).text()).toList();
    }

    private static Text text(GuiGraphicsExtractor graphics, String text) {
        // On a miss, the failure lists every text that was drawn.
        return graphics.drawn.stream().filter(o -> o instanceof Text t && t.text().equals(text)).map(o -> (Text) o)
                .findFirst().orElseThrow(() -> new AssertionError(text + " not drawn in " + texts(graphics)));
    }

    private static List<String> items(GuiGraphicsExtractor graphics) {
        return graphics.drawn.stream().filter(o -> o instanceof Item).map(o -> BuiltInRegistries.ITEM.getKey(((Item) o).stack().getItem()).toString()).toList();
    }

    private static Item item(GuiGraphicsExtractor graphics, String id) {
        return graphics.drawn.stream().filter(o -> o instanceof Item i && BuiltInRegistries.ITEM.getKey(i.stack().getItem()).toString().equals(id))
                .map(o -> (Item) o).findFirst().orElseThrow(() -> new AssertionError(id + " not drawn"));
    }
}
