package bribetro.natyheim.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;

import bribetro.natyheim.Natyheim;

/**
 * Tag of structures that need to stand on dry land.
 */
public final class DryLand {
    /**
     * Tag data decides which structures are members of this tag.
     */
    public static final TagKey<Structure> NEEDS_DRY_LAND =
            TagKey.create(Registries.STRUCTURE, Natyheim.id("needs_dry_land"));

    private DryLand() {}
}
