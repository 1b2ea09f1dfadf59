// Stand-in for Minecraft's ItemStack: an item, a count, damage and the data components set on it.
package net.minecraft.world.item;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);
    /** Saved as {"id", "count", "damage", "components": {type id: value}}; components without a codec are not saved. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Codec<ItemStack> CODEC = Codec.of(stack -> {
        JsonObject json = new JsonObject();
        json.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
        json.addProperty("count", stack.count);
        if (stack.damage > 0) json.addProperty("damage", stack.damage);
        JsonObject components = new JsonObject();
        stack.components.forEach((type, value) -> {
            Codec codec = type.codec();
            if (codec != null) components.add(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), codec.encode(value));
        });
        if (!components.isEmpty()) json.add("components", components);
        return json;
    }, element -> {
        JsonObject json = element.getAsJsonObject();
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(json.get("id").getAsString())),
                json.get("count").getAsInt());
        if (json.has("damage")) stack.damage = json.get("damage").getAsInt();
        if (json.has("components")) {
            json.getAsJsonObject("components").entrySet().forEach(e -> {
                DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(e.getKey()));
                stack.components.put(type, type.codec().decode(e.getValue()));
            });
        }
        return stack;
    });
    private final Item item;
    private int count;
    /**
     * Kept as a field apart from the components, while Minecraft stores damage as a data
     * component, so the components here never hold it.
     */
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public ItemStack(ItemLike item) { this(item, 1); }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void grow(int amount) { setCount(count + amount); }

    public void shrink(int amount) { grow(-amount); }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return TagLoader.contains(tag, BuiltInRegistries.ITEM.getKey(getItem())); }

    /**
     * Ignores a max stack size component set on the stack, which Minecraft reads first.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

    /**
     * Always false here, unlike Minecraft, which is true when the stack carries enchantments.
     */
    public boolean isEnchanted() { return false; }

    /** A written book shows its title; anything else its item's name. */
    public Component getHoverName() {
        // A custom name component is not consulted here, though in Minecraft it comes before the
        // book title or item name.
        WrittenBookContent book = get(DataComponents.WRITTEN_BOOK_CONTENT);
        return book != null && !book.title().raw().isBlank() ? Component.literal(book.title().raw()) : getItem().getName(this);
    }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    /** Takes up to amount off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    public int getDamageValue() { return damage; }

    /** Wears the item; when its uses run out the stack loses one. */
    public void hurtAndBreak(int amount, LivingEntity user, EquipmentSlot slot) {
        // The slot is ignored and enchantments such as Unbreaking do not lessen the wear here,
        // unlike Minecraft.
        int max = getItem().getMaxDamage();
        if (max <= 0 || user instanceof Player player && player.isCreative()) return;
        damage += amount;
        if (damage >= max) {
            shrink(1);
            damage = 0;
        }
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }

    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    @Override
    public String toString() { return getCount() + " " + getItem() + (components.isEmpty() ? "" : " " + components.keySet().stream().map(BuiltInRegistries.DATA_COMPONENT_TYPE::getKey).toList()); }
}
