/*
 * Draws the draugr with the inherited zombie model, swapping only the texture for one fixed image.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

/**
 * Zombie model re-skinned as a draugr; one fixed texture for every render state.
 */
public class DraugrRenderer extends ZombieRenderer {
    /**
     * Built once and shared by every render.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/draugr.png");

    public DraugrRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * The state is ignored, so no render state of the draugr ever picks a different texture.
     */
    @Override
    public Identifier getTextureLocation(ZombieRenderState state) { return TEXTURE; }
}
