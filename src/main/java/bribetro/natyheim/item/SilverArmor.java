package bribetro.natyheim.item;

import net.minecraft.sounds.SoundEvents;

import bribetro.natyheim.compat.Gear;

/**
 * Silver's armour tier, repaired with the {@code silver} repair tag.
 */
public final class SilverArmor {

    /**
     * Shares the silver repair tag with the Silver Sword.
     */
    public static final Gear.ArmourTier MATERIAL = new Gear.ArmourTier(
            "silver", 18, 2, 6, 5, 2, 14, SoundEvents.ARMOR_EQUIP_IRON, 0.5f, 0f,
            Gear.repairTag("silver"));

    private SilverArmor() {
    }
}
