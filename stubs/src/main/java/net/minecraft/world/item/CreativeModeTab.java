// Stand-in for Minecraft's CreativeModeTab: a tab of the creative inventory, which the stand-in does not show.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    public static Builder builder(Row row, int column) { return new Builder(); }

    public enum Row { TOP }

    public record ItemDisplayParameters() {}

    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }

    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        public Builder title(Component title) { return this; }

        public Builder icon(Supplier<ItemStack> icon) { return this; }

        public Builder displayItems(DisplayItemsGenerator generator) { return this; }

        /**
         * Keeps nothing set on the builder; the game's tab holds its title, icon and items.
         */
        public CreativeModeTab build() { return new CreativeModeTab(); }
    }
}
