package bribetro.natyheim.codex;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.core.Culture;

/**
 * A page of the ancient Codex.
 *
 * <p>Entries are backed by advancements under {@code codex/}, so unlocking the advancement
 * <em>is</em> unlocking the page.
 *
 * <p>Entry <em>contents</em> are translation keys
 * ({@code natyheim.codex.<id path>.title} / {@code .text}), so this class only carries ids,
 * ordering and the culture a page belongs to.
 *
 * @param id      the stable id, also the path of the advancement that grants it
 * @param culture the culture the page tells of, or {@code null} for core pages
 * @param order   reading order inside the Codex
 */
public record CodexEntry(Identifier id, Culture culture, int order) {

    /** Whether this is a core page, tied to no culture. */
    public boolean isCoreNarrative() {
        // A null culture is the only thing that marks a core page.
        return culture == null;
    }

    /** The translation key of the entry's title, following the {@code natyheim.*} convention. */
    public String titleKey() {
        // Only the path is used, so the namespace never appears in the key. The page
        // lore_runestone reads natyheim.codex.lore_runestone.title, with .text for the body.
        return "natyheim.codex." + id.getPath() + ".title";
    }

    /** The translation key of the entry's body text. */
    public String textKey() {
        return "natyheim.codex." + id.getPath() + ".text";
    }

    /** The title, translated on the fly. */
    public Component title() {
        return Component.translatable(titleKey());
    }

    /** The body text, translated on the fly. */
    public Component text() {
        return Component.translatable(textKey());
    }

    /** The colour a UI should render this entry in: its culture's accent, or a neutral tone. */
    public int accentColor() {
        // Every core page shares this one fixed colour.
        return culture == null ? 0xD8C9A3 : culture.accentColor();
    }
}
