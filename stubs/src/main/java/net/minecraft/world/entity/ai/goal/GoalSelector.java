// Stand-in for Minecraft's GoalSelector: the goals a mob registered, with their priorities (kept, not run).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) { goals.add(new WrappedGoal(priority, goal)); }

    public List<WrappedGoal> getAvailableGoals() { return goals; }

    public record WrappedGoal(int priority, Goal goal) {}
}
