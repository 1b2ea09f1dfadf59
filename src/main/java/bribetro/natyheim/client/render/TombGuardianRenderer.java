/*
 * Renders the tomb guardian with the stock husk renderer, overriding only the texture lookup so
 * that it always returns one fixed texture.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HuskRenderer;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class TombGuardianRenderer extends HuskRenderer {
    /**
     * Created once at class load; every call returns this same Identifier, whatever the zombie
     * render state holds.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/tomb_guardian.png");

    public TombGuardianRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(ZombieRenderState state) { return TEXTURE; }
}
