package bribetro.natyheim.compat;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.WrittenBookContent;

/**
 * Books.
 *
 * <p>Writes lore pages onto written-book items.
 */
public final class Books {

    // Most pages a book is given; anything past it is dropped.
    public static final int PAGE_LIMIT = 100;

    private Books() {}

    /**
     * Write a book's contents onto a written-book item.
     *
     * @param stack  a blank {@code minecraft:written_book}
     * @param title  the book's title (also what labels it in an inventory)
     * @param author the back-cover author line, e.g. {@code "Natyheim"}
     * @param pages  the pages, top to bottom; anything past {@link #PAGE_LIMIT}
     *               is dropped.
     */
    public static void write(ItemStack stack, String title, String author, List<Component> pages) {
        // Pages past PAGE_LIMIT are cut off. passThrough gives the same text filtered or not.
        // Generation 0 below marks the book as an original.
        List<Filterable<Component>> filtered = pages.stream()
                .limit(PAGE_LIMIT)
                .map(Filterable::passThrough)
                .toList();

        // The pages are already finished components, so the book is marked resolved.
        stack.set(DataComponents.WRITTEN_BOOK_CONTENT,
                new WrittenBookContent(Filterable.passThrough(title), author, 0, filtered, true));
    }
}
