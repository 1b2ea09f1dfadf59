/*
 * Draws the deeps sentinel with the stock wither skeleton renderer, keeping its model and layers
 * and overriding only the texture lookup.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WitherSkeletonRenderer;
import net.minecraft.client.renderer.entity.state.SkeletonRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class DeepsSentinelRenderer extends WitherSkeletonRenderer {
    /**
     * Built once at class load; because the override below ignores its state argument, this one
     * texture is used for every frame.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/deeps_sentinel.png");

    public DeepsSentinelRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(SkeletonRenderState state) { return TEXTURE; }
}
