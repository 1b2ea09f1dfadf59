// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, registered under their ids.
package net.minecraft.world.level.block;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/**
 * Registers each named vanilla block in the block registry as the class loads, giving it its key
 * before it is built.
 */
public final class Blocks {
    /**
     * Minecraft's air is its own AirBlock, replaceable and dropping nothing; this is a plain block
     * with no collision.
     */
    public static final Block AIR = register("air", Properties.of().noCollision());
    public static final Block STONE = register("stone", Properties.of().strength(1.5F, 6.0F));
    public static final Block DIRT = register("dirt", sound(SoundType.GRAVEL, 0.5F));
    public static final Block COARSE_DIRT = register("coarse_dirt", sound(SoundType.GRAVEL, 0.5F));
    public static final Block GRASS_BLOCK = register("grass_block", sound(SoundType.GRASS, 0.6F));
    public static final Block PODZOL = register("podzol", sound(SoundType.GRASS, 0.5F));
    /**
     * Sand and gravel fall in Minecraft; here they are plain blocks that stay put unsupported.
     */
    public static final Block SAND = register("sand", sound(SoundType.SAND, 0.5F));
    public static final Block RED_SAND = register("red_sand", sound(SoundType.SAND, 0.5F));
    public static final Block GRAVEL = register("gravel", sound(SoundType.GRAVEL, 0.6F));
    public static final Block CLAY = register("clay", sound(SoundType.GRAVEL, 0.6F));
    public static final Block MUD = register("mud", sound(SoundType.MUD, 0.5F));
    public static final Block PACKED_MUD = register("packed_mud", sound(SoundType.PACKED_MUD, 1.0F));
    public static final Block MUD_BRICKS = register("mud_bricks", Properties.of().strength(1.5F, 3.0F));
    public static final Block SNOW = register("snow", sound(SoundType.SNOW, 0.1F));
    public static final Block SNOW_BLOCK = register("snow_block", sound(SoundType.SNOW, 0.2F));
    /**
     * Minecraft's soul sand has its own sound set and slows walkers; this sounds like sand and
     * slows nothing.
     */
    public static final Block SOUL_SAND = register("soul_sand", sound(SoundType.SAND, 0.5F));
    public static final Block DEEPSLATE = register("deepslate", sound(SoundType.DEEPSLATE, 3.0F));
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", sound(SoundType.DEEPSLATE, 3.5F));
    public static final Block REINFORCED_DEEPSLATE = register("reinforced_deepslate", Properties.of().sound(SoundType.DEEPSLATE).strength(55.0F, 1200.0F));
    public static final Block TUFF = register("tuff", Properties.of().strength(1.5F, 6.0F));
    public static final Block ANDESITE = register("andesite", Properties.of().strength(1.5F, 6.0F));
    public static final Block POLISHED_ANDESITE = register("polished_andesite", Properties.of().strength(1.5F, 6.0F));
    public static final Block TERRACOTTA = register("terracotta", Properties.of().strength(1.25F, 4.2F));
    public static final Block SANDSTONE = register("sandstone", Properties.of().strength(0.8F));
    public static final Block BASALT = register("basalt", RotatedPillarBlock::new, Properties.of().strength(1.25F, 4.2F));
    public static final Block SMOOTH_BASALT = register("smooth_basalt", Properties.of().strength(1.25F, 4.2F));
    public static final Block BLACKSTONE = register("blackstone", Properties.of().strength(1.5F, 6.0F));
    public static final Block END_STONE_BRICKS = register("end_stone_bricks", Properties.of().strength(3.0F, 9.0F));
    public static final Block PURPUR_BLOCK = register("purpur_block", Properties.of().strength(1.5F, 6.0F));
    public static final Block PURPUR_PILLAR = register("purpur_pillar", RotatedPillarBlock::new, Properties.of().strength(1.5F, 6.0F));
    public static final Block COBBLESTONE = register("cobblestone", Properties.of().strength(2.0F, 6.0F));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", Properties.of().strength(2.0F, 6.0F));
    public static final Block COBBLESTONE_STAIRS = register("cobblestone_stairs", p -> new StairBlock(COBBLESTONE.defaultBlockState(), p), Properties.of().strength(2.0F, 6.0F));
    public static final Block COBBLESTONE_SLAB = register("cobblestone_slab", SlabBlock::new, Properties.of().strength(2.0F, 6.0F));
    public static final Block COBBLESTONE_WALL = register("cobblestone_wall", WallBlock::new, Properties.of().strength(2.0F, 6.0F));
    public static final Block STONE_BRICKS = register("stone_bricks", Properties.of().strength(1.5F, 6.0F));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", Properties.of().strength(1.5F, 6.0F));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", Properties.of().strength(1.5F, 6.0F));
    public static final Block CHISELED_STONE_BRICKS = register("chiseled_stone_bricks", Properties.of().strength(1.5F, 6.0F));
    public static final Block STONE_BRICK_STAIRS = register("stone_brick_stairs", p -> new StairBlock(STONE_BRICKS.defaultBlockState(), p), Properties.of().strength(1.5F, 6.0F));
    public static final Block STONE_BRICK_SLAB = register("stone_brick_slab", SlabBlock::new, Properties.of().strength(1.5F, 6.0F));
    public static final Block STONE_BRICK_WALL = register("stone_brick_wall", WallBlock::new, Properties.of().strength(1.5F, 6.0F));
    public static final Block OAK_LOG = register("oak_log", RotatedPillarBlock::new, sound(SoundType.WOOD, 2.0F));
    public static final Block SPRUCE_LOG = register("spruce_log", RotatedPillarBlock::new, sound(SoundType.WOOD, 2.0F));
    public static final Block GLOWSTONE = register("glowstone", sound(SoundType.GLASS, 0.3F).lightLevel(s -> 15));
    public static final Block SEA_LANTERN = register("sea_lantern", sound(SoundType.GLASS, 0.3F).lightLevel(s -> 15));
    public static final Block SHROOMLIGHT = register("shroomlight", Properties.of().strength(1.0F).lightLevel(s -> 15));
    public static final Block OCHRE_FROGLIGHT = register("ochre_froglight", RotatedPillarBlock::new, Properties.of().strength(0.3F).lightLevel(s -> 15));
    public static final Block VERDANT_FROGLIGHT = register("verdant_froglight", RotatedPillarBlock::new, Properties.of().strength(0.3F).lightLevel(s -> 15));
    public static final Block PEARLESCENT_FROGLIGHT = register("pearlescent_froglight", RotatedPillarBlock::new, Properties.of().strength(0.3F).lightLevel(s -> 15));
    public static final Block MAGMA_BLOCK = register("magma_block", Properties.of().strength(0.5F).lightLevel(s -> 3));
    /**
     * Torches and lanterns are plain blocks here, without Minecraft's own classes and their
     * support rules.
     */
    public static final Block TORCH = register("torch", Properties.of().noCollision().lightLevel(s -> 14));
    public static final Block LANTERN = register("lantern", sound(SoundType.METAL, 3.5F).lightLevel(s -> 15));
    public static final Block SOUL_LANTERN = register("soul_lantern", sound(SoundType.METAL, 3.5F).lightLevel(s -> 10));
    /**
     * Minecraft's campfire is bright only while lit; this one always gives light 15.
     */
    public static final Block CAMPFIRE = register("campfire", sound(SoundType.WOOD, 2.0F).lightLevel(s -> 15));
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", PointedDripstoneBlock::new, Properties.of().strength(1.5F, 3.0F).noOcclusion());
    public static final Block CHEST = register("chest", ChestBlock::new, sound(SoundType.WOOD, 2.5F));
    public static final Block DECORATED_POT = register("decorated_pot", DecoratedPotBlock::new, sound(SoundType.DECORATED_POT, 0.0F).noOcclusion());
    public static final Block SUSPICIOUS_SAND = register("suspicious_sand", p -> new BrushableBlock(SAND, p), sound(SoundType.SAND, 0.25F));
    public static final Block SUSPICIOUS_GRAVEL = register("suspicious_gravel", p -> new BrushableBlock(GRAVEL, p), sound(SoundType.GRAVEL, 0.25F));

    // The wools the mod names only by id (through its Vanilla lookup).
    static {
        // Minecraft's wools use the wool sound set; these set strength only.
        for (String colour : new String[]{"brown", "orange", "yellow", "blue", "light_blue", "red", "magenta"}) register(colour + "_wool", Properties.of().strength(0.8F));
    }

    private static Properties sound(SoundType sound, float strength) { return Properties.of().sound(sound).strength(strength); }

    private static Block register(String id, Properties properties) { return register(id, Block::new, properties); }

    private static Block register(String id, Function<Properties, Block> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(id));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}
