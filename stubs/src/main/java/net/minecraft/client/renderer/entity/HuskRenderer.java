// Stand-in for Minecraft's HuskRenderer: a zombie renderer with the husk's texture id; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.resources.Identifier;

public class HuskRenderer extends ZombieRenderer {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/zombie/husk.png");

    public HuskRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override
    public Identifier getTextureLocation(ZombieRenderState state) { return TEXTURE; }
}
