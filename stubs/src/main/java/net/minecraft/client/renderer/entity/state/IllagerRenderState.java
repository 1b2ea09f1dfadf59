// Stand-in for Minecraft's IllagerRenderState.
package net.minecraft.client.renderer.entity.state;

public class IllagerRenderState extends LivingEntityRenderState {}
