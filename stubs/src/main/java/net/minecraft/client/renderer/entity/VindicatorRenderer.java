// Stand-in for Minecraft's VindicatorRenderer: answers the vanilla texture id; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.IllagerRenderState;
import net.minecraft.world.entity.monster.illager.Vindicator;

public class VindicatorRenderer extends LivingEntityRenderer<Vindicator, IllagerRenderState> {
    public VindicatorRenderer(EntityRendererProvider.Context context) { super(context, "illager/vindicator"); }
}
