// Stand-in for Minecraft's VoxelShape: a block's shape; the stand-in runs no collisions, so nothing reads it.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
    VoxelShape() {}
}
