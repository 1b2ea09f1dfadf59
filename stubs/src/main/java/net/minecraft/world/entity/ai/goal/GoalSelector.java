// Stand-in for Minecraft's GoalSelector: takes the goals a mob registers (not run).
package net.minecraft.world.entity.ai.goal;

public class GoalSelector {
    public void addGoal(int priority, Goal goal) {}
}
