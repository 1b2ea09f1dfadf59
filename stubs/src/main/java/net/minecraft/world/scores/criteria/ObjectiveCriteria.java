// Stand-in for Minecraft's ObjectiveCriteria: only the dummy criterion, which the game never changes by itself.
package net.minecraft.world.scores.criteria;

public class ObjectiveCriteria {
    public static final ObjectiveCriteria DUMMY = new ObjectiveCriteria();

    public enum RenderType { INTEGER }
}
