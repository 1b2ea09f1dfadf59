// Stand-in for Minecraft's MerchantOffer: one trade, with its uses counted.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemCost baseCostA;
    private final ItemStack result;
    private int uses;

    public MerchantOffer(ItemCost baseCostA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.baseCostA = baseCostA;
        this.result = result;
    }

    public ItemStack getCostA() { return baseCostA.itemStack(); }

    /** Takes the cost from the stack if the stack satisfies it (the item, its required components, enough of it). */
    public boolean take(ItemStack payment) {
        if (!baseCostA.test(payment) || payment.getCount() < baseCostA.count()) return false;
        payment.shrink(baseCostA.count());
        return true;
    }

    public ItemStack getResult() { return result; }

    public int getUses() { return uses; }

    public void increaseUses() { uses++; }
}
