// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, registered under their ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block DIRT = register("dirt");
    public static final Block GRASS_BLOCK = register("grass_block");
    public static final Block SAND = register("sand");
    public static final Block GRAVEL = register("gravel");
    public static final Block CLAY = register("clay");
    public static final Block SNOW = register("snow");
    public static final Block SNOW_BLOCK = register("snow_block");
    public static final Block DEEPSLATE = register("deepslate");
    public static final Block TERRACOTTA = register("terracotta");
    public static final Block SMOOTH_BASALT = register("smooth_basalt");
    public static final Block PURPUR_PILLAR = register("purpur_pillar");
    public static final Block PODZOL = register("podzol");
    public static final Block SANDSTONE = register("sandstone");
    public static final Block MUD_BRICKS = register("mud_bricks");
    public static final Block BASALT = register("basalt");
    public static final Block PURPUR_BLOCK = register("purpur_block");
    public static final Block RED_SAND = register("red_sand");
    public static final Block PACKED_MUD = register("packed_mud");
    public static final Block BLACKSTONE = register("blackstone");
    public static final Block END_STONE_BRICKS = register("end_stone_bricks");

    private Blocks() {}

    private static Block register(String id) {
        return Registry.register(BuiltInRegistries.BLOCK, id, new Block(BlockBehaviour.Properties.of()));
    }
}
