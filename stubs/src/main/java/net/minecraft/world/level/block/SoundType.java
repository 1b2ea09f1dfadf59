// Stand-in for Minecraft's SoundType: a block's sound set, compared by reference.
package net.minecraft.world.level.block;

/**
 * Empty instances with no volume, pitch or sound events, all of which Minecraft's sound sets
 * carry.
 */
public class SoundType {
    public static final SoundType STONE = new SoundType();
    public static final SoundType WOOD = new SoundType();
    public static final SoundType GRAVEL = new SoundType();
    public static final SoundType GRASS = new SoundType();
    public static final SoundType WET_GRASS = new SoundType();
    public static final SoundType METAL = new SoundType();
    public static final SoundType GLASS = new SoundType();
    public static final SoundType WOOL = new SoundType();
    public static final SoundType SAND = new SoundType();
    public static final SoundType SNOW = new SoundType();
    public static final SoundType MUD = new SoundType();
    public static final SoundType PACKED_MUD = new SoundType();
    public static final SoundType ROOTED_DIRT = new SoundType();
    public static final SoundType BONE_BLOCK = new SoundType();
    public static final SoundType AMETHYST = new SoundType();
    public static final SoundType DEEPSLATE = new SoundType();
    public static final SoundType DEEPSLATE_TILES = new SoundType();
    public static final SoundType CHISELED_BOOKSHELF = new SoundType();
    public static final SoundType DECORATED_POT = new SoundType();
}
