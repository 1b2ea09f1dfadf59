/*
 * Registers the mod's single creative-mode tab through a deferred registry and fills it from the
 * item, charm and block holders. The tab's title is a translation key and its icon a supplier, so
 * neither touches an item when the constant is created. Its contents come from a callback that
 * accepts entries in a fixed sequence. That sequence is the order the player sees, from the codex
 * page through culture items, instruments and silver gear to block items at the end.
 */
package bribetro.natyheim.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import bribetro.natyheim.core.Culture;
import bribetro.natyheim.item.BilingualTabletItem;

/**
 * The creative tab — one, where everything lives. Its stacks are built lazily,
 * when the creative inventory opens, so cultures and charms enumerate at that
 * moment.
 */
public final class NatyheimTabs {
    /**
     * Binds the creative-tab registry key to the built-in tab registry, with natyheim passed as
     * the namespace for the entries registered below.
     */
    public static final DeferredRegistry<CreativeModeTab> REGISTRY =
            DeferredRegistry.of(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB, "natyheim");

    /**
     * The factory ignores the key it is handed, and the tab sits in the top row at column 0. The
     * icon is a supplier, so the core item is looked up only when the icon is wanted, not while
     * this class initialises.
     */
    public static final RegistryEntry<CreativeModeTab, CreativeModeTab> MAIN = REGISTRY.register("main",
            key -> CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
                    .title(Component.translatable("natyheim.tab.main"))
                    .icon(() -> new ItemStack(NatyheimItems.ANCIENT_CORE.get()))
                    .displayItems((parameters, output) -> {
                        // Knowledge first, then the artefacts.
                        output.accept(NatyheimItems.CODEX_PAGE.get());
                        output.accept(NatyheimItems.ANCIENT_CORE.get());
                        // Three separate passes over Culture.ALL keep every fragment together,
                        // then every relic, instead of interleaving each culture's fragment and
                        // relic.
                        for (var culture : Culture.ALL) output.accept(NatyheimItems.fragment(culture).get());
                        for (var culture : Culture.ALL) output.accept(NatyheimItems.relic(culture).get());
                        NatyheimCharms.all().forEach(charm -> output.accept(charm.get()));
                        // One tablet entry per culture, each built by BilingualTabletItem.of from
                        // the single shared tablet item, so that one item appears once for every
                        // culture.
                        for (var culture : Culture.ALL) {
                            output.accept(BilingualTabletItem.of(culture,
                                    NatyheimItems.BILINGUAL_TABLET.get()));
                        }
                        output.accept(NatyheimItems.SURVEY_MAP.get());
                        // The instruments of the expedition.
                        output.accept(NatyheimItems.WAYFINDER.get());
                        output.accept(NatyheimItems.EXPEDITION_LEDGER.get());
                        output.accept(NatyheimItems.ANALYSIS_LENS.get());
                        output.accept(NatyheimItems.NATYHEIM_HEART.get());
                        output.accept(NatyheimItems.RAW_SILVER.get());
                        output.accept(NatyheimItems.SILVER_INGOT.get());
                        output.accept(NatyheimItems.AMBER.get());
                        output.accept(NatyheimItems.SPIRIT_PLUME.get());
                        // Silver tools and armour.
                        output.accept(NatyheimItems.SILVER_SWORD.get());
                        output.accept(NatyheimItems.SILVER_PICKAXE.get());
                        output.accept(NatyheimItems.SILVER_AXE.get());
                        output.accept(NatyheimItems.SILVER_SHOVEL.get());
                        output.accept(NatyheimItems.SILVER_HOE.get());
                        output.accept(NatyheimItems.SILVER_HELMET.get());
                        output.accept(NatyheimItems.SILVER_CHESTPLATE.get());
                        output.accept(NatyheimItems.SILVER_LEGGINGS.get());
                        output.accept(NatyheimItems.SILVER_BOOTS.get());
                        output.accept(NatyheimItems.ORACLE_BONES.get());
                        output.accept(NatyheimItems.SPIRIT_LANTERN.get());
                        output.accept(NatyheimItems.RUNE_LANTERN.get());
                        output.accept(NatyheimItems.GRAPPLE.get());
                        output.accept(NatyheimItems.DOWSING_ROD.get());
                        output.accept(NatyheimItems.CORE_AUGER.get());
                        // The dig's own tools — the trowel and the three brushes.
                        output.accept(NatyheimItems.TROWEL.get());
                        output.accept(NatyheimItems.SILVER_BRUSH.get());
                        output.accept(NatyheimItems.TAMAHAGANE_BRUSH.get());
                        output.accept(NatyheimItems.STAR_METAL_BRUSH.get());
                        // Music discs, then the metal items.
                        output.accept(NatyheimItems.MUSIC_DISC_NATYHEIM_THEME.get());
                        output.accept(NatyheimItems.MUSIC_DISC_FLAME_HARMONY.get());
                        // Metal items go in whatever order the map's values come out in.
                        NatyheimItems.METAL_ITEMS.values().forEach(entry -> output.accept(entry.get()));
                        output.accept(NatyheimItems.PRIMORDIAL_TEMPLATE.get());
                        // Block items come last, after every plain item.
                        NatyheimBlocks.items().forEach(block -> output.accept(block.get()));
                    })
                    .build());

    /**
     * No instances; the class only holds the registry and its tab constant.
     */
    private NatyheimTabs() {
    }
}
