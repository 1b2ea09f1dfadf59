// Stand-in for Minecraft's EntityRenderState: what a renderer reads off an entity (nothing here).
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {}
