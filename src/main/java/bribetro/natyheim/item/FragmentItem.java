/*
 * Lore item tied to one Culture fixed at construction; its tooltip names that culture in its
 * accent colour and adds a grey italic hint line.
 */
package bribetro.natyheim.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import bribetro.natyheim.core.Culture;

/**
 * A lore fragment belonging to one culture; its tooltip names the culture in
 * that culture's accent colour.
 */
public class FragmentItem extends Item {

    /**
     * Set once in the constructor and never reassigned.
     */
    private final Culture culture;

    public FragmentItem(Culture culture, Properties properties) {
        super(properties);
        this.culture = culture;
    }

    /**
     * Exposes the culture to other code.
     */
    public Culture culture() {
        return culture;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
            Consumer<Component> lines, TooltipFlag flag) {
        // The culture name comes from its translation key and is coloured with the culture's
        // accent colour rather than a fixed ChatFormatting.
        lines.accept(Component.translatable(culture.translationKey())
                .withStyle(style -> style.withColor(culture.accentColor())));
        lines.accept(Component.translatable("natyheim.tooltip.fragment.hint")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
