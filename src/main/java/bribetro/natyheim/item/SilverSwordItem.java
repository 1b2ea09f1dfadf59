package bribetro.natyheim.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.compat.Gear;

/**
 * The Silver Sword: a silver-repaired sword that deals extra damage to
 * targets with inverted heal and harm (undead) and records the silver lore entry
 * for the attacking player.
 */
public class SilverSwordItem extends Item {

    /**
     * Mines what an iron tool mines and is repaired with the same silver tag as the armour.
     */
    public static final Gear.ToolTier SILVER = new Gear.ToolTier(
            BlockTags.INCORRECT_FOR_IRON_TOOL, 320, 6.5f, 1f, 16,
            Gear.repairTag("silver"));

    /** Extra damage dealt to undead targets. */
    private static final float UNDEAD_BONUS = 5f;

    /** Builds the Silver Sword with its material stats. */
    public static SilverSwordItem create(Item.Properties properties) {
        return new SilverSwordItem(properties.sword(Gear.material(SILVER), 3f, -2.4f));
    }

    public SilverSwordItem(Properties properties) {
        super(properties);
    }

    @Override
    public float getAttackDamageBonus(Entity target, float damage, DamageSource damageSource) {
        // The bonus applies only to targets with inverted heal and harm. It is part of the swing's
        // own hit, since a second hit inside the target's hurt cooldown would be lost.
        return target instanceof LivingEntity living && living.isInvertedHealAndHarm() ? UNDEAD_BONUS : 0f;
    }

    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        super.postHurtEnemy(stack, target, attacker);
        // The lore is recorded only on the server and only for targets with inverted heal and harm.
        if (target.isInvertedHealAndHarm() && target.level() instanceof ServerLevel) {
            // Every qualifying hit by a player asks for the silver entry, and the result is
            // ignored, so repeat hits are harmless here.
            if (attacker instanceof Player player) {
                CodexProgress.recordForPlayer(player, CodexEntries.LORE_SILVER);
            }
        }
    }
}
