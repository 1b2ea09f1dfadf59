// Stand-in for Minecraft's WitherSkeletonRenderer: answers the vanilla texture id; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.SkeletonRenderState;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;

public class WitherSkeletonRenderer extends LivingEntityRenderer<WitherSkeleton, SkeletonRenderState> {
    public WitherSkeletonRenderer(EntityRendererProvider.Context context) { super(context, "skeleton/wither_skeleton"); }
}
