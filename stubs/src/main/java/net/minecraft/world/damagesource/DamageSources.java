// Stand-in for Minecraft's DamageSources: makes the damage sources the mod deals.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource magic() { return new DamageSource(DamageTypes.MAGIC); }

    public DamageSource genericKill() { return new DamageSource(DamageTypes.GENERIC_KILL); }

    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(DamageTypes.MOB_ATTACK, mob); }
}
