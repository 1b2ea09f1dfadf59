// Stand-in for Minecraft's AdvancementProgress: the criteria granted so far.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> granted = new HashSet<>();

    public AdvancementProgress(Advancement advancement) { this.advancement = advancement; }

    /**
     * Needs every criterion; Minecraft's requirements can accept one criterion of a group.
     */
    public boolean isDone() { return granted.containsAll(advancement.criteria().keySet()); }

    public boolean grantProgress(String criterion) {
        return advancement.criteria().containsKey(criterion) && granted.add(criterion);
    }

    public boolean revokeProgress(String criterion) { return granted.remove(criterion); }
}
