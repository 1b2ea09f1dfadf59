/*
 * Worn charm that keeps a fixed set of effects on its wearer while it is worn. Each worn tick it
 * refreshes ten beneficial effects, removes nine harmful ones and calls CharmPowers.apply for
 * every name in CharmPowers.MASTERS. Its tooltip lists every culture in Culture.ALL in that
 * culture's accent colour, followed by the description and the slot hint.
 */
package bribetro.natyheim.item;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import bribetro.natyheim.charm.CharmPowers;
import bribetro.natyheim.core.Culture;

/**
 * Natyheim's Heart. While worn it keeps a set of beneficial effects running,
 * strips harmful ones, and applies the power of every master charm.
 */
public class NatyheimHeartItem extends CharmItem {

    /** Ticks each granted effect lasts; refreshed every worn tick. */
    private static final int EFFECT_DURATION = 100;

    /**
     * Registers as a Norse charm under the same description key that the tooltip prints.
     */
    public NatyheimHeartItem(Properties properties) {
        super(Culture.NORSE, "natyheim.charm.natyheim_heart.desc",
                List.of(), List.of(), 0, false, properties);
    }

    @Override
    public void onWornTick(Player player, ItemStack stack) {
        for (Holder<MobEffect> effect : List.of(
                MobEffects.DOLPHINS_GRACE, MobEffects.WATER_BREATHING, MobEffects.RESISTANCE,
                MobEffects.NIGHT_VISION, MobEffects.STRENGTH, MobEffects.SPEED,
                MobEffects.JUMP_BOOST, MobEffects.FIRE_RESISTANCE, MobEffects.LUCK, MobEffects.HASTE)) {
            // Amplifier 0, marked ambient, with no particles and no icon. Because the 100-tick
            // duration is renewed every worn tick, the effects never run out while the charm is
            // worn and lapse within about 5 seconds after that.
            player.addEffect(new MobEffectInstance(effect, EFFECT_DURATION, 0, true, false, false));
        }
        for (Holder<MobEffect> effect : List.of(
                MobEffects.SLOWNESS, MobEffects.BLINDNESS, MobEffects.DARKNESS,
                MobEffects.POISON, MobEffects.WITHER, MobEffects.HUNGER,
                MobEffects.WEAKNESS, MobEffects.UNLUCK, MobEffects.MINING_FATIGUE)) {
            // Effects are removed only when present, using the same check-then-remove pattern for
            // each of the nine.
            if (player.hasEffect(effect)) player.removeEffect(effect);
        }
        // Runs every master charm power on each worn tick, in the order of CharmPowers.MASTERS.
        for (String master : CharmPowers.MASTERS) CharmPowers.apply(player, master);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                 TooltipDisplay display, Consumer<Component> lines,
                                 TooltipFlag flag) {
        // One bulleted line per culture, coloured with its accent colour.
        for (Culture culture : Culture.ALL) {
            lines.accept(Component.literal(" \u25c6 ")
                    .append(Component.translatable(culture.translationKey()))
                    .withStyle(style -> style.withColor(culture.accentColor())));
        }
        lines.accept(Component.translatable("natyheim.charm.natyheim_heart.desc")
                .withStyle(ChatFormatting.GRAY));
        lines.accept(Component.translatable("natyheim.tooltip.charm.slot")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
