/*
 * Draws the echo twin with the stock zombie renderer, overriding only the texture so that it stays
 * fixed for every render state.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class EchoTwinRenderer extends ZombieRenderer {
    /**
     * Static and final: built once, then returned unchanged by each texture lookup.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/echo_twin.png");

    public EchoTwinRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(ZombieRenderState state) { return TEXTURE; }
}
