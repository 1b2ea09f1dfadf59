// Stand-in for Minecraft's AllayRenderer: answers the vanilla texture id; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.AllayRenderState;
import net.minecraft.world.entity.animal.allay.Allay;

public class AllayRenderer extends LivingEntityRenderer<Allay, AllayRenderState> {
    public AllayRenderer(EntityRendererProvider.Context context) { super(context, "allay/allay"); }
}
