// Stand-in for Minecraft's PillagerRenderer: answers the vanilla texture id; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.IllagerRenderState;
import net.minecraft.world.entity.monster.illager.Pillager;

public class PillagerRenderer extends LivingEntityRenderer<Pillager, IllagerRenderState> {
    public PillagerRenderer(EntityRendererProvider.Context context) { super(context, "illager/pillager"); }
}
