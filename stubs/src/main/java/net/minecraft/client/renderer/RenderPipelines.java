// Stand-in for Minecraft's RenderPipelines: names the pipeline a blit asks for; nothing is rendered.
package net.minecraft.client.renderer;

public enum RenderPipelines { GUI_TEXTURED }
