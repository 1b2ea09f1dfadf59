/*
 * Renders the jarl draugr as a zombie with a fixed texture; the zombie render state passed in
 * plays no part in which texture is chosen.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class JarlDraugrRenderer extends ZombieRenderer {
    /**
     * Built once at class load and shared by every instance of this renderer.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/jarl_draugr.png");

    public JarlDraugrRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(ZombieRenderState state) { return TEXTURE; }
}
