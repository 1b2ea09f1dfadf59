// Stand-in for Minecraft's LootContextParamSets: the kinds of loot roll the mod and the host make.
package net.minecraft.world.level.storage.loot.parameters;

public final class LootContextParamSets {
    public static final LootContextParamSet CHEST = new LootContextParamSet("chest");
    public static final LootContextParamSet ARCHAEOLOGY = new LootContextParamSet("archaeology");
    public static final LootContextParamSet BLOCK = new LootContextParamSet("block");
}
