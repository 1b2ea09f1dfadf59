// Stand-in for Minecraft's Scoreboard: objectives, their score rows in the order written, and display slots.
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<Objective, Map<String, int[]>> scores = new LinkedHashMap<>();
    private final Map<DisplaySlot, Objective> display = new EnumMap<>(DisplaySlot.class);

    public Objective getObjective(String name) { return objectives.get(name); }

    /**
     * Only the name is kept in this stub; the criteria, display name, render type, auto-update
     * flag and number format are ignored, unlike Minecraft, which stores them on the Objective.
     */
    public Objective addObjective(String name, ObjectiveCriteria criteria, Component displayName,
            ObjectiveCriteria.RenderType renderType, boolean displayAutoUpdate, Object numberFormat) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        Objective objective = new Objective(name);
        objectives.put(name, objective);
        scores.put(objective, new LinkedHashMap<>());
        return objective;
    }

    public ScoreAccess getOrCreatePlayerScore(ScoreHolder holder, Objective objective) {
        int[] cell = scores.get(objective).computeIfAbsent(holder.getScoreboardName(), k -> new int[1]);
        return new ScoreAccess() {
            public int get() { return cell[0]; }

            public void set(int value) { cell[0] = value; }
        };
    }

    public Collection<PlayerScoreEntry> listPlayerScores(Objective objective) {
        List<PlayerScoreEntry> rows = new ArrayList<>();
        scores.get(objective).forEach((owner, cell) -> rows.add(new PlayerScoreEntry(owner, cell[0])));
        return rows;
    }

    public void resetSinglePlayerScore(ScoreHolder holder, Objective objective) {
        scores.get(objective).remove(holder.getScoreboardName());
    }

    public void removeObjective(Objective objective) {
        objectives.remove(objective.getName());
        scores.remove(objective);
        display.values().removeIf(objective::equals);
    }

    public void setDisplayObjective(DisplaySlot slot, Objective objective) {
        if (objective == null) display.remove(slot);
        else display.put(slot, objective);
    }

    public Objective getDisplayObjective(DisplaySlot slot) { return display.get(slot); }
}
