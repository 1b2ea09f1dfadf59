// Stand-in for Minecraft's SilverfishRenderer: answers the vanilla texture id; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.monster.Silverfish;

public class SilverfishRenderer extends LivingEntityRenderer<Silverfish, LivingEntityRenderState> {
    public SilverfishRenderer(EntityRendererProvider.Context context) { super(context, "silverfish"); }
}
