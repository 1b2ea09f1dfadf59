/*
 * Static catalogue of six metals, each built by metal() from one flat list of numbers. metal()
 * derives a repair tag from the id, splits the numbers into a Gear.ToolTier and a Gear.ArmourTier
 * that share that tag, and keeps the weapon stats on the Metal record. LADDER lists the six
 * constants in rising strength, and isForged singles out the top two by identity.
 */
package bribetro.natyheim.item;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import bribetro.natyheim.compat.Gear;

/**
 * Tier catalog. Each metal bundles its tool tier (incorrect-block tag,
 * durability, speed, attack bonus, enchantability), its armour tier
 * (durability, per-piece defense, enchantability, equip sound,
 * toughness/knockback resistance) and its concrete weapon stats. Both tiers
 * share the metal's repair tag from {@link Gear#repairTag}.
 */
public final class NatyheimMetals {

    /**
     * One rung of the metals ladder: its id, tool and armour tiers, and the
     * sword, pickaxe and axe attack stats.
     */
    public record Metal(String id, Gear.ToolTier tool, Gear.ArmourTier armour,
                        float swordAttack, float swordSpeed,
                        float pickaxeAttack, float axeAttack, float axeSpeed) {
    }

    /**
     * Armour defence arrives as boots, legs, chest, helm but is passed to ArmourTier as helm,
     * chest, legs, boots, so the argument order must be kept when adding a metal. For bronze, the
     * values 1, 4, 5, 1 become helm 1, chest 5, legs 4, boots 1.
     */
    private static Metal metal(String id, TagKey<Block> incorrect, int toolDurability, float speed,
                               float toolAttackBonus, int enchant, int armourDurability,
                               int boots, int legs, int chest, int helm,
                               float toughness, float knockback, int armourEnchant,
                               Holder<SoundEvent> equipSound,
                               float swordAttack, float swordSpeed, float pickaxeAttack,
                               float axeAttack, float axeSpeed) {
        // One tag per metal id, used for repairing both the tools and the armour.
        TagKey<Item> repair = Gear.repairTag(id);
        Gear.ToolTier tool = new Gear.ToolTier(incorrect, toolDurability, speed, toolAttackBonus, enchant, repair);
        Gear.ArmourTier armour = new Gear.ArmourTier(id, armourDurability, helm, chest, legs, boots, armourEnchant,
                equipSound, toughness, knockback, repair);
        return new Metal(id, tool, armour, swordAttack, swordSpeed, pickaxeAttack, axeAttack, axeSpeed);
    }

    /**
     * Bronze is the only metal using iron's incorrect-block tag and the only one with zero armour
     * toughness and knockback resistance.
     */
    public static final Metal BRONZE = metal("bronze",
            BlockTags.INCORRECT_FOR_IRON_TOOL, 200, 5.0F, 1.5F, 10,
            12, 1, 4, 5, 1,
            0.0F, 0.0F, 8, SoundEvents.ARMOR_EQUIP_IRON,
            3.0F, -2.4F, 1.0F, 6.0F, -3.2F);
    public static final Metal ORICHALCUM = metal("orichalcum",
            BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 1200, 8.0F, 3.0F, 12,
            30, 3, 6, 8, 3,
            2.0F, 0.0F, 12, SoundEvents.ARMOR_EQUIP_GOLD,
            3.0F, -2.4F, 1.0F, 6.0F, -3.0F);
    public static final Metal TAMAHAGANE = metal("tamahagane",
            BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 1650, 8.5F, 3.5F, 18,
            34, 3, 6, 8, 3,
            2.5F, 0.0F, 18, SoundEvents.ARMOR_EQUIP_IRON,
            4.0F, -2.3F, 1.0F, 5.5F, -3.0F);
    /**
     * Star metal is the first metal to use netherite's incorrect-block tag and the first with
     * nonzero knockback resistance (0.1).
     */
    public static final Metal STAR_METAL = metal("star_metal",
            BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 2100, 9.0F, 4.0F, 15,
            37, 3, 6, 8, 3,
            3.0F, 0.1F, 15, SoundEvents.ARMOR_EQUIP_NETHERITE,
            3.0F, -2.4F, 1.0F, 6.0F, -3.0F);
    public static final Metal ECHO_ALLOY = metal("echo_alloy",
            BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 3000, 10.0F, 5.0F, 22,
            45, 4, 7, 9, 4,
            4.0F, 0.2F, 22, SoundEvents.ARMOR_EQUIP_NETHERITE,
            4.0F, -2.4F, 1.5F, 7.0F, -3.0F);
    /**
     * Primordial tops every tool and armour value in the catalogue: 4000 tool durability, 12.0
     * speed, and chest defence 11.
     */
    public static final Metal PRIMORDIAL = metal("primordial",
            BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 4000, 12.0F, 6.0F, 25,
            60, 5, 8, 11, 5,
            6.0F, 0.3F, 25, SoundEvents.ARMOR_EQUIP_NETHERITE,
            5.0F, -2.4F, 2.0F, 8.0F, -3.0F);

    /** Escalation ladder, weak → strong. */
    public static final Metal[] LADDER = {BRONZE, ORICHALCUM, TAMAHAGANE, STAR_METAL, ECHO_ALLOY, PRIMORDIAL};

    /** Echo alloy and primordial count as forged metals. */
    public static boolean isForged(Metal metal) {
        // Compares by reference, so only these two constants qualify; a Metal built elsewhere with
        // equal fields returns false.
        return metal == ECHO_ALLOY || metal == PRIMORDIAL;
    }

    /**
     * Private constructor, so the class cannot be instantiated.
     */
    private NatyheimMetals() {
    }
}
