// Stand-in for Minecraft's WanderingTraderRenderer: answers the vanilla texture id; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;

public class WanderingTraderRenderer extends LivingEntityRenderer<WanderingTrader, VillagerRenderState> {
    public WanderingTraderRenderer(EntityRendererProvider.Context context) { super(context, "wandering_trader"); }
}
