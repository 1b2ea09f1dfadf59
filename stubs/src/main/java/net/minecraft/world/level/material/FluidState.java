// Stand-in for Minecraft's FluidState: the fluid in a block; no stand-in block holds one, so it is the empty fluid.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState();

    private FluidState() {}

    public boolean isEmpty() { return this == EMPTY; }
}
