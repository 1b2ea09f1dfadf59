package bribetro.natyheim.compat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.level.block.Block;

import bribetro.natyheim.Natyheim;

/**
 * Gear.
 *
 * <p>Builds tool and armour items from tier records, so a piece of kit is one
 * line wherever it is registered.
 */
public final class Gear {

    /**
     * Each constant maps to the ArmorType of the same name in type().
     */
    public enum Slot { HELMET, CHESTPLATE, LEGGINGS, BOOTS }

    /** Tool stats: blocks it cannot harvest, durability, speed, attack bonus, enchantability and repair tag. */
    public record ToolTier(
            TagKey<Block> incorrectForDrops, int durability, float speed,
            float attackBonus, int enchantmentValue, TagKey<Item> repair) {}

    /**
     * The id names both the cached material and the equipment asset. Helmet through boots are the
     * defence values for each slot.
     */
    public record ArmourTier(
            String id, int durability,
            int helmet, int chestplate, int leggings, int boots,
            int enchantmentValue, Holder<SoundEvent> equipSound,
            float toughness, float knockbackResistance, TagKey<Item> repair) {}

    /**
     * Keyed by id only: a later tier with an id already seen gets the first material, and its own
     * stats are ignored.
     */
    private static final Map<String, ArmorMaterial> ARMOUR = new HashMap<>();

    /** The tool, as vanilla's plumbing reads it. */
    public static ToolMaterial material(ToolTier t) {
        // Built anew on every call, not cached; each tool gets its own material.
        return new ToolMaterial(
                t.incorrectForDrops(), t.durability(), t.speed(),
                t.attackBonus(), t.enchantmentValue(), t.repair());
    }

    /**
     * The armour material for a tier, built once per id and shared by every
     * piece of the set.
     */
    public static ArmorMaterial material(ArmourTier t) {
        // The asset key is built the same way as asset(key), so asset(t.id()) names this set's
        // equipment asset.
        return ARMOUR.computeIfAbsent(t.id(), key -> new ArmorMaterial(
                t.durability(),
                Map.of(
                        ArmorType.HELMET, t.helmet(),
                        ArmorType.CHESTPLATE, t.chestplate(),
                        ArmorType.LEGGINGS, t.leggings(),
                        ArmorType.BOOTS, t.boots()),
                t.enchantmentValue(), t.equipSound(), t.toughness(), t.knockbackResistance(),
                t.repair(),
                ResourceKey.create(EquipmentAssets.ROOT_ID, Natyheim.id(key))));
    }

    /** The equipment asset key for an armour id. */
    public static ResourceKey<EquipmentAsset> asset(String key) {
        // Must match the key material(ArmourTier) builds for the same id.
        return ResourceKey.create(EquipmentAssets.ROOT_ID, Natyheim.id(key));
    }

    // ── tools ───────────────────────────────────────────────────────────

    public static Item sword(Item.Properties p, ToolTier t, float damage, float speed) {
        // Damage and speed go straight to the item properties along with the tier's material.
        return new Item(p.sword(material(t), damage, speed));
    }

    public static Item pickaxe(Item.Properties p, ToolTier t, float damage, float speed) {
        return new Item(p.pickaxe(material(t), damage, speed));
    }

    public static Item axe(Item.Properties p, ToolTier t, float damage, float speed) {
        return new Item(p.axe(material(t), damage, speed));
    }

    public static Item shovel(Item.Properties p, ToolTier t, float damage, float speed) {
        return new Item(p.shovel(material(t), damage, speed));
    }

    public static Item hoe(Item.Properties p, ToolTier t, float damage, float speed) {
        return new Item(p.hoe(material(t), damage, speed));
    }

    /** One piece of a set, for its slot and tier. */
    public static Item armour(Item.Properties p, ArmourTier t, Slot slot) {
        // Every piece of a tier shares the one cached material.
        return new Item(p.humanoidArmor(material(t), type(slot)));
    }

    private static ArmorType type(Slot slot) {
        // The switch is exhaustive; a new Slot constant will not compile until it is mapped here.
        return switch (slot) {
            case HELMET -> ArmorType.HELMET;
            case CHESTPLATE -> ArmorType.CHESTPLATE;
            case LEGGINGS -> ArmorType.LEGGINGS;
            case BOOTS -> ArmorType.BOOTS;
        };
    }

    /** The item tag gear of this id is repaired with. */
    public static TagKey<Item> repairTag(String name) {
        // For example, "amber" gives the tag path amber_tool_materials.
        return TagKey.create(Registries.ITEM, Natyheim.id(name + "_tool_materials"));
    }

    private Gear() {}
}
