package bribetro.natyheim.core;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.block.NatyheimPortalBlock;

/**
 * Scales mobs in the trials dimension to the players near them.
 *
 * <p>The strongest nearby player's gear and the size of the party raise the mob's maximum health
 * and attack damage, capped at a 1.4 multiplier.
 *
 * <p>Attributes are never lowered; only a named modifier is added, and only once.
 */
public final class ChallengeScaling {
    private static final Identifier HEALTH_ID = Natyheim.id("challenge_health");
    private static final Identifier DAMAGE_ID = Natyheim.id("challenge_damage");

    /**
     * Radius in blocks. It is compared against squared distance.
     */
    private static final double PARTY_RANGE = 96.0;

    private ChallengeScaling() {}

    /** Scales a mob in the trials dimension to the players within range. */
    public static void apply(Mob mob, ServerLevel level) {
        if (!level.dimension().equals(NatyheimPortalBlock.TRIALS)) return;

        List<? extends Player> party = level.players().stream()
                .filter(p -> !p.isSpectator() && p.distanceToSqr(mob) < PARTY_RANGE * PARTY_RANGE)
                .toList();
        if (party.isEmpty()) return;

        // orElse is never used here because the party is not empty.
        double best = party.stream().mapToDouble(ChallengeScaling::powerScore).max().orElse(0.0);
        // A modest mark-up per point of gear, with a small extra step for each additional party member.
        double multiplier = Math.min(1.4, (1.0 + best * 0.012) * (1.0 + 0.12 * (party.size() - 1)));
        scale(mob, Attributes.MAX_HEALTH, HEALTH_ID, multiplier - 1.0);
        // Damage gains only a quarter of the health bonus. At the 1.4 cap, health is ×1.4 and
        // damage ×1.1.
        scale(mob, Attributes.ATTACK_DAMAGE, DAMAGE_ID, (multiplier - 1.0) * 0.25);
        // Health is refilled after max health rises. This runs on every call, so an injured mob
        // also heals.
        mob.setHealth(mob.getMaxHealth());
    }

    /** Armor, enchanted equipment and attack damage summed into one score. */
    private static double powerScore(Player player) {
        double score = player.getArmorValue();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.isEmpty()) continue;
            // Each enchanted item in any slot adds 1.5.
            if (stack.isEnchanted()) score += 1.5;
        }
        AttributeInstance damage = player.getAttribute(Attributes.ATTACK_DAMAGE);
        // The player's base attack damage of 1.0 is removed, so an empty hand adds nothing.
        if (damage != null) score += Math.max(0.0, damage.getValue() - 1.0);
        return score;
    }

    private static void scale(Mob mob, Holder<Attribute> attr, Identifier id, double amount) {
        if (amount <= 0.0) return;
        AttributeInstance instance = mob.getAttribute(attr);
        // The first scaling sticks. Later calls never raise it, even for a stronger party.
        if (instance == null || instance.hasModifier(id)) return;
        instance.addPermanentModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }
}
