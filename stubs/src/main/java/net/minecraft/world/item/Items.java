// Stand-in for Minecraft's Items: the vanilla items the mod names, registered under minecraft:<id>.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;

/**
 * Registers only the items named here, so any other vanilla id is missing from the item registry,
 * unlike Minecraft.
 */
public final class Items {
    /** The item of an empty stack. */
    public static final Item AIR = item("air");
    public static final Item BONE = item("bone");
    public static final Item BONE_MEAL = item("bone_meal");
    public static final Item BRUSH = register("brush", new BrushItem(props("brush").durability(64)));
    public static final Item BRICK = item("brick");
    public static final Item CHARCOAL = item("charcoal");
    public static final Item CLAY_BALL = item("clay_ball");
    public static final Item DIAMOND = item("diamond");
    public static final Item ECHO_SHARD = item("echo_shard");
    public static final Item EMERALD = item("emerald");
    public static final Item ENDER_PEARL = item("ender_pearl");
    public static final Item EXPERIENCE_BOTTLE = item("experience_bottle");
    public static final Item FLINT = item("flint");
    public static final Item GLOWSTONE_DUST = item("glowstone_dust");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item GOLD_NUGGET = item("gold_nugget");
    public static final Item GUNPOWDER = item("gunpowder");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item LAPIS_LAZULI = item("lapis_lazuli");
    public static final Item NETHERITE_SCRAP = item("netherite_scrap");
    public static final Item STICK = item("stick");
    public static final Item GRAVEL = register("gravel", new BlockItem(Blocks.GRAVEL, props("gravel")));
    /**
     * No crafting remainder is set, whereas Minecraft's water bucket leaves an empty bucket.
     */
    public static final Item WATER_BUCKET = register("water_bucket", new Item(props("water_bucket").stacksTo(1)));
    public static final Item WRITABLE_BOOK = register("writable_book", new Item(props("writable_book").stacksTo(1)));
    public static final Item WRITTEN_BOOK = register("written_book", new Item(props("written_book").stacksTo(16)));

    static {
        // Items the mod names only by id: the pottery sherds, coal, iron nuggets, wheat seeds, blaze rods and chorus fruit.
        for (String sherd : "angler archer arms_up blade burn danger explorer flow friend heartbreak howl miner mourner plenty prize scrape sheaf shelter".split(" "))
            item(sherd + "_pottery_sherd");
        for (String id : "coal iron_nugget wheat_seeds blaze_rod chorus_fruit".split(" ")) item(id);
    }

    private static Item.Properties props(String id) {
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(id)));
    }

    private static Item item(String id) { return register(id, new Item(props(id))); }

    private static Item register(String id, Item item) { return Registry.register(BuiltInRegistries.ITEM, id, item); }
}
