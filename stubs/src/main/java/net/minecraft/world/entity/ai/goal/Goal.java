// Stand-in for Minecraft's Goal: one behaviour of a mob, ticked with it.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    public void tick() {}
}
