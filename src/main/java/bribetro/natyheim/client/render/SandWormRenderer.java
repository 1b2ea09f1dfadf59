/*
 * Renders the sand worm with the stock silverfish renderer and declares a texture lookup that
 * returns one fixed texture.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.SilverfishRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class SandWormRenderer extends SilverfishRenderer {
    /**
     * Static and final, so the path is resolved a single time when the class loads.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/sand_worm.png");

    public SandWormRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Returns the sand worm texture whatever state is passed in.
     */
    public Identifier getTextureLocation(LivingEntityRenderState state) { return TEXTURE; }
}
