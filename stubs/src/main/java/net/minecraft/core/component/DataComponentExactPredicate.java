// Stand-in for Minecraft's DataComponentExactPredicate: data components a stack must carry, each with its value.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.item.ItemStack;

public final class DataComponentExactPredicate {
    public static final DataComponentExactPredicate EMPTY = new DataComponentExactPredicate(Map.of());
    private final Map<DataComponentType<?>, Object> expected;

    private DataComponentExactPredicate(Map<DataComponentType<?>, Object> expected) { this.expected = expected; }

    public static Builder builder() { return new Builder(); }

    /** Whether the stack carries every expected component with its value. */
    public boolean test(ItemStack stack) {
        return expected.entrySet().stream().allMatch(e -> e.getValue().equals(stack.get(e.getKey())));
    }

    /** Sets the expected components on the stack, as the game's cost stack carries them. */
    @SuppressWarnings("unchecked")
    public void applyTo(ItemStack stack) { expected.forEach((type, value) -> stack.set((DataComponentType<Object>) type, value)); }

    public static final class Builder {
        private final Map<DataComponentType<?>, Object> expected = new LinkedHashMap<>();

        public <T> Builder expect(DataComponentType<? super T> type, T value) {
            expected.put(type, value);
            return this;
        }

        public DataComponentExactPredicate build() { return new DataComponentExactPredicate(Map.copyOf(expected)); }
    }
}
