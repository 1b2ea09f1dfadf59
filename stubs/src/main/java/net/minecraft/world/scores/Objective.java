// Stand-in for Minecraft's scoreboard Objective: a named column of scores.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Objective {
    private final String name;
    private final Component displayName;

    Objective(String name, ObjectiveCriteria criteria, Component displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() { return name; }

    public Component getDisplayName() { return displayName; }
}
