// Stand-in for Minecraft's RavagerRenderer: answers the vanilla texture id; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.RavagerRenderState;
import net.minecraft.world.entity.monster.Ravager;

public class RavagerRenderer extends LivingEntityRenderer<Ravager, RavagerRenderState> {
    public RavagerRenderer(EntityRendererProvider.Context context) { super(context, "illager/ravager"); }
}
