// Stand-in for Minecraft's RavagerRenderState.
package net.minecraft.client.renderer.entity.state;

public class RavagerRenderState extends LivingEntityRenderState {}
