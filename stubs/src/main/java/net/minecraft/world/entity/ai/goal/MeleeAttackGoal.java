// Stand-in for Minecraft's MeleeAttackGoal: hits the mob's target once it is within reach and in sight, a second apart (no chase).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) { this.mob = mob; }

    @Override
    public void tick() {
        if (ticksUntilNextAttack > 0) ticksUntilNextAttack--;
        LivingEntity target = mob.getTarget();
        if (target == null || ticksUntilNextAttack > 0 || !(mob.level() instanceof ServerLevel level)) return;
        if (mob.isWithinMeleeAttackRange(target) && mob.hasLineOfSight(target)) {
            ticksUntilNextAttack = 20;
            mob.doHurtTarget(level, target);
        }
    }
}
