/*
 * Applies armor set bonuses. wornSet derives a metal name from each of the four equipped item ids
 * and returns it only when all four agree. BONUSES maps that metal to effects given a 60-tick
 * duration, and signature adds extra behaviour per metal; primordial triggers every signature
 * branch. A mixed set, a piece from another namespace, or a metal missing from BONUSES gets
 * nothing, so a metal needs a map entry to receive its signature as well.
 */
package bribetro.natyheim.item;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Effects for matched armor sets. Each piece's metal is read from the item ID
 * ({@code natyheim:<metal>_helmet}); a full set applies the standing effects
 * for its metal plus the metal's signature behaviour.
 *
 * <p>Effects are applied with 3-second durations.</p>
 */
public final class ArmorSets {

    private record Effect(Holder<MobEffect> effect, int amplifier) {
    }

    /**
     * Keys must equal the metal prefix that pieceMetal cuts from the item path, such as echo_alloy
     * from echo_alloy_helmet.
     */
    private static final Map<String, List<Effect>> BONUSES = Map.ofEntries(
            Map.entry("bronze", List.of(new Effect(MobEffects.HASTE, 0))),
            Map.entry("silver", List.of(new Effect(MobEffects.NIGHT_VISION, 0))),
            Map.entry("orichalcum", List.of(new Effect(MobEffects.FIRE_RESISTANCE, 0))),
            Map.entry("tamahagane", List.of(new Effect(MobEffects.SPEED, 0))),
            Map.entry("star_metal", List.of(new Effect(MobEffects.JUMP_BOOST, 0))),
            Map.entry("echo_alloy", List.of(
                    new Effect(MobEffects.RESISTANCE, 0),
                    new Effect(MobEffects.REGENERATION, 0),
                    new Effect(MobEffects.CONDUIT_POWER, 0))),
            Map.entry("primordial", List.of(
                    new Effect(MobEffects.RESISTANCE, 1),
                    new Effect(MobEffects.REGENERATION, 1),
                    new Effect(MobEffects.FIRE_RESISTANCE, 0),
                    new Effect(MobEffects.HASTE, 1))));

    private ArmorSets() {
    }

    /** Applies the set bonuses of the armor the player is wearing. */
    public static void apply(Player player) {
        String metal = wornSet(player);
        if (metal == null) {
            return;
        }
        List<Effect> bonus = BONUSES.get(metal);
        if (bonus == null) {
            return;
        }
        for (Effect effect : bonus) {
            // The three booleans mark the effect as ambient, hide its particles and show its icon.
            player.addEffect(new MobEffectInstance(
                    effect.effect(), 60, effect.amplifier(), true, false, true));
        }
        signature(player, metal);
    }

    private static void signature(Player player, String metal) {
        boolean primordial = metal.equals("primordial");

        if (primordial || metal.equals("bronze")) {
            // Mining fatigue is removed on every call, whatever its source, for as long as the set
            // is worn.
            player.removeEffect(MobEffects.MINING_FATIGUE);
        }
        if (primordial || metal.equals("silver")) {
            cowUndead(player);
        }
        if (primordial || metal.equals("orichalcum")) {
            player.clearFire();
        }
        // Strength II is added only at or below a quarter of max health. With 20 max, 5 health
        // qualifies and 5.5 does not.
        if ((primordial || metal.equals("tamahagane")) && player.getHealth() <= player.getMaxHealth() * 0.25F) {
            player.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 60, 1, true, false, true));
        }
        if (primordial || metal.equals("star_metal")) {
            // Fall distance is cleared on every call, so it cannot build up to fall damage while
            // the set is worn.
            player.resetFallDistance();
        }
    }

    private static void cowUndead(Player player) {
        // Searches a box widened by 5 blocks on each side of the player.
        for (LivingEntity nearby : player.level().getEntitiesOfClass(
                LivingEntity.class, player.getBoundingBox().inflate(5.0))) {
            // isInvertedHealAndHarm picks out undead-style mobs, and the player itself is
            // excluded.
            if (nearby != player && nearby.isInvertedHealAndHarm()) {
                nearby.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 0, true, false, true));
            }
        }
    }

    /** The shared metal of four matching pieces, or null. */
    private static String wornSet(Player player) {
        // The helmet's metal is compared against each other piece, so a null from any later slot
        // also fails the equals check.
        String metal = pieceMetal(player.getItemBySlot(EquipmentSlot.HEAD), "helmet");
        if (metal == null
                || !metal.equals(pieceMetal(player.getItemBySlot(EquipmentSlot.CHEST), "chestplate"))
                || !metal.equals(pieceMetal(player.getItemBySlot(EquipmentSlot.LEGS), "leggings"))
                || !metal.equals(pieceMetal(player.getItemBySlot(EquipmentSlot.FEET), "boots"))) {
            return null;
        }
        return metal;
    }

    /** "echo_alloy" from "natyheim:echo_alloy_helmet" for the given suffix. */
    private static String pieceMetal(ItemStack stack, String suffix) {
        if (stack.isEmpty()) {
            return null;
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Items from other namespaces never count, even when the suffix matches.
        if (!id.getNamespace().equals("natyheim")) {
            return null;
        }
        String path = id.getPath();
        // For echo_alloy_helmet and suffix helmet, 17 - 6 - 1 = 10, so substring(0, 10) gives
        // echo_alloy. A path of exactly _helmet would give an empty string.
        return path.endsWith("_" + suffix) ? path.substring(0, path.length() - suffix.length() - 1) : null;
    }
}
