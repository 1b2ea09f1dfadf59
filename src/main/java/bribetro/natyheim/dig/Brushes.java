package bribetro.natyheim.dig;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.registry.NatyheimItems;

/**
 * The brushes and what their tier buys. A better brush gives two
 * separate things: it works faster ({@code quickenBy}) and now and then
 * lifts one grade more ({@code qualityRolls}).
 */
public final class Brushes {
    /**
     * Items counted as brushes besides the vanilla one; they rank as
     * tier 0 unless matched by a more specific brush first.
     */
    public static final TagKey<Item> BRUSHES = TagKey.create(Registries.ITEM, Natyheim.id("brushes"));

    private Brushes() {
    }

    /**
     * The brush's tier: star-metal 3, tamahagane 2, silver 1, the vanilla
     * brush or any tagged brush 0, anything else -1. The specific items
     * are checked first so they win over the tag.
     */
    public static int tierOf(ItemStack tool) {
        if (tool.is(NatyheimItems.STAR_METAL_BRUSH.get())) {
            return 3;
        }
        if (tool.is(NatyheimItems.TAMAHAGANE_BRUSH.get())) {
            return 2;
        }
        if (tool.is(NatyheimItems.SILVER_BRUSH.get())) {
            return 1;
        }
        // A stack matching no brush falls through to -1, which both callers treat as no bonus.
        if (tool.is(Items.BRUSH) || tool.is(BRUSHES)) {
            return 0;
        }
        return -1;
    }

    /**
     * How much faster the brush works: twice its tier, so silver 2,
     * tamahagane 4, star-metal 6, and nothing for tier 0 or below.
     */
    public static int quickenBy(ItemStack tool) {
        int tier = tierOf(tool);
        // Non-brushes (-1) and tier 0 both give nothing; star-metal, tier 3, gives 3 * 2 = 6.
        return tier <= 0 ? 0 : tier * 2;
    }

    /**
     * The yield side of the same brush: one extra grade roll with a
     * chance of 14% per tier, so about one stroke in seven for silver
     * and three in seven for star-metal.
     */
    public static int qualityRolls(ItemStack tool, RandomSource random) {
        int tier = tierOf(tool);
        // No random number is drawn below tier 1. nextFloat is in [0, 1), so star-metal passes
        // with 0.42, and at most one extra roll is ever given.
        return tier <= 0 || random.nextFloat() >= 0.14F * tier ? 0 : 1;
    }
}
