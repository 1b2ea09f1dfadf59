// Stand-in for Minecraft's DamageSource: a damage type with the entity that dealt it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity entity;

    public DamageSource(ResourceKey<DamageType> type, Entity entity) {
        this.type = type;
        this.entity = entity;
    }

    public DamageSource(ResourceKey<DamageType> type) { this(type, null); }

    public Entity getEntity() { return entity; }

    /** Answers from data/<ns>/tags/damage_type/**.json. */
    public boolean is(TagKey<DamageType> tag) { return TagLoader.contains(tag, type.identifier()); }
}
