/*
 * Draws the mummy lord with the stock husk renderer, swapping its texture for a fixed one that
 * ignores the render state.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HuskRenderer;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class MummyLordRenderer extends HuskRenderer {
    /**
     * One shared Identifier, built at class load and returned unchanged on each call.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/mummy_lord.png");

    public MummyLordRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(ZombieRenderState state) { return TEXTURE; }
}
