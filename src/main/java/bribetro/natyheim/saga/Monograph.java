/*
 * Turns a player's finished research into a signed written book. publish first checks canPublish,
 * which needs every chronology filed plus the convergence entry, and that the offered stack is a
 * writable book. Only then does it build pages from the player's excavation finds, codex progress,
 * per-culture datelines and epigraphy count. The page list is a front page, one page per culture
 * in Culture.ALL order, a combined chronology page and a colophon.
 */
package bribetro.natyheim.saga;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexEntry;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.codex.Epigraphy;
import bribetro.natyheim.compat.Books;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.dig.Excavation;
import bribetro.natyheim.evidence.Chronology;
import bribetro.natyheim.evidence.Findings;

/**
 * The monograph you write as you work: a Book &amp; Quill completed and signed
 * <em>only when the subject is done</em> — every Provenance filed and the Case
 * resolved. The dates filled in are only those you found.
 */
public final class Monograph {
    /**
     * Fixed title written into every published book; the author is the player's name.
     */
    private static final String TITLE = "A Reading of the Seven";

    private Monograph() {
    }

    /** The subject is exhausted: every chronology is filed and the Case is resolved. */
    public static boolean canPublish(ServerPlayer player) {
        return Chronology.allFiled(player)
                && CodexProgress.hasEntry(player, CodexEntries.CASE_CONVERGENCE);
    }

    /** The signed book, or empty when the work is not yet done. */
    public static ItemStack publish(ServerPlayer player, ItemStack blank) {
        // Either failure returns an empty stack; the blank is only inspected here, never shrunk or
        // changed.
        if (!canPublish(player) || !blank.is(Items.WRITABLE_BOOK)) return ItemStack.EMPTY;
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        Books.write(book, TITLE, player.getName().getString(), pages(player));
        return book;
    }

    private static List<Component> pages(ServerPlayer player) {
        List<Component> pages = new ArrayList<>();
        // Front page: bold title, the author line, and a line filled with the find count and the
        // discovered-entry count.
        pages.add(Component.empty()
                .append(Component.translatable("natyheim.monograph.front.title").withStyle(ChatFormatting.BOLD))
                .append(Component.literal("\n\n"))
                .append(Component.translatable("natyheim.monograph.front.by", player.getName().getString()))
                .append(Component.literal("\n\n"))
                .append(Component.translatable("natyheim.monograph.front.from",
                        Excavation.finds(player), CodexProgress.discoveredCount(player))));

        // With n cultures the book has n + 3 pages, so seven cultures would give ten.
        for (Culture culture : Culture.ALL) {
            Component people = Component.translatable(culture.translationKey());
            CodexEntry chronology = Chronology.pageOf(culture);
            // The chronology title shows only if its entry was earned, and the dateline only if
            // Findings returned one; either missing part reads as unproven. The entry text, keyed
            // from the entry id's path, is appended in both cases.
            boolean proved = CodexProgress.hasEntry(player, chronology);
            Component dated = Findings.dateline(player, culture);
            pages.add(Component.empty()
                    .append(people.copy().withStyle(ChatFormatting.BOLD))
                    .append(Component.literal("\n"))
                    .append(dated == null
                            ? Component.translatable("natyheim.monograph.unproven")
                            : dated.copy().withStyle(ChatFormatting.ITALIC))
                    .append(Component.literal("\n\n"))
                    .append(proved ? chronology.title().copy()
                            : Component.translatable("natyheim.monograph.unproven"))
                    .append(Component.literal("\n\n"))
                    .append(Component.translatable("natyheim.codex." + chronology.id().getPath() + ".text")));
        }

        // Summary page with the combined chronology title and its fixed text key.
        pages.add(Component.empty()
                .append(CodexEntries.CHRONOLOGY_ALL.title().copy().withStyle(ChatFormatting.BOLD))
                .append(Component.literal("\n\n"))
                .append(Component.translatable("natyheim.codex.chronology_all.text")));
        // Colophon repeats the find and entry counts and adds the count of known epigraphy.
        pages.add(Component.empty()
                .append(Component.translatable("natyheim.monograph.colophon").withStyle(ChatFormatting.BOLD))
                .append(Component.literal("\n\n"))
                .append(Component.translatable("natyheim.monograph.counts",
                        Excavation.finds(player), CodexProgress.discoveredCount(player),
                        Epigraphy.knownCount(player)))
                .append(Component.literal("\n\n"))
                .append(Component.translatable("natyheim.monograph.close")));
        return pages;
    }
}
