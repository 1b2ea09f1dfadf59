// Stand-in for Minecraft's BlockItemStateProperties component: block state property values a placed block item takes.
package net.minecraft.world.item.component;

import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockItemStateProperties(Map<String, String> properties) {
    /** The state with each named property the block has set to its value; unknown names and values are skipped. */
    public BlockState apply(BlockState state) {
        for (Property<?> property : state.getProperties()) {
            String value = properties.get(property.getName());
            if (value != null) state = set(state, property, value);
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }
}
