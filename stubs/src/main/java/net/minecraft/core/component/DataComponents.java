// Stand-in for Minecraft's DataComponents: the vanilla item data kinds the mod sets, with their save codecs.
package net.minecraft.core.component;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.WrittenBookContent;

public final class DataComponents {
    /**
     * The list length is not limited here, whereas Minecraft's lore codec caps the number of
     * lines.
     */
    public static final DataComponentType<ItemLore> LORE = register("lore",
            ComponentSerialization.CODEC.listOf().xmap(ItemLore::new, ItemLore::lines));
    /**
     * Neither the title length nor the generation range is checked here, whereas Minecraft's book
     * codec bounds both.
     */
    public static final DataComponentType<WrittenBookContent> WRITTEN_BOOK_CONTENT = register("written_book_content",
            RecordCodecBuilder.create(i -> i.group(
                    Filterable.codec(Codec.STRING).fieldOf("title").forGetter(WrittenBookContent::title),
                    Codec.STRING.fieldOf("author").forGetter(WrittenBookContent::author),
                    Codec.INT.optionalFieldOf("generation", 0).forGetter(WrittenBookContent::generation),
                    Filterable.codec(ComponentSerialization.CODEC).listOf().optionalFieldOf("pages", List.of()).forGetter(WrittenBookContent::pages),
                    Codec.BOOL.optionalFieldOf("resolved", false).forGetter(WrittenBookContent::resolved)
            ).apply(i, WrittenBookContent::new)));
    /** Saved as {property: value}. */
    public static final DataComponentType<BlockItemStateProperties> BLOCK_STATE = register("block_state", Codec.of(p -> {
        JsonObject json = new JsonObject();
        p.properties().forEach(json::addProperty);
        return json;
    }, json -> {
        Map<String, String> properties = new LinkedHashMap<>();
        json.getAsJsonObject().entrySet().forEach(e -> properties.put(e.getKey(), e.getValue().getAsString()));
        return new BlockItemStateProperties(properties);
    }));

    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, name, DataComponentType.<T>builder().persistent(codec).build());
    }
}
