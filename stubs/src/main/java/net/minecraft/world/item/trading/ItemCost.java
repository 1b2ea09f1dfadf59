// Stand-in for Minecraft's ItemCost: what a trade asks for, an item, a count and the data components it must carry.
package net.minecraft.world.item.trading;

import java.util.function.UnaryOperator;
import net.minecraft.core.component.DataComponentExactPredicate;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record ItemCost(ItemLike item, int count, DataComponentExactPredicate components) {
    public ItemCost(ItemLike item, int count) { this(item, count, DataComponentExactPredicate.EMPTY); }

    public ItemCost withComponents(UnaryOperator<DataComponentExactPredicate.Builder> components) {
        return new ItemCost(item, count, components.apply(DataComponentExactPredicate.builder()).build());
    }

    /** The cost as a stack, carrying the required components. */
    public ItemStack itemStack() {
        ItemStack stack = new ItemStack(item, count);
        components.applyTo(stack);
        return stack;
    }

    /** Whether the stack is the item with the required components (its count aside). */
    public boolean test(ItemStack stack) { return stack.is(item.asItem()) && components.test(stack); }
}
