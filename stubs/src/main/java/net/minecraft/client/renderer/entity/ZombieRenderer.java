// Stand-in for Minecraft's ZombieRenderer: answers the vanilla texture id; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.world.entity.monster.zombie.Zombie;

public class ZombieRenderer extends LivingEntityRenderer<Zombie, ZombieRenderState> {
    public ZombieRenderer(EntityRendererProvider.Context context) { super(context, "zombie/zombie"); }
}
