/*
 * Renders the mimic guardian with the stock zombie renderer, overriding only the texture lookup so
 * that it always returns one fixed texture.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class MimicGuardianRenderer extends ZombieRenderer {
    /**
     * Created once when the class loads; the override below returns this same Identifier for every
     * render state.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/mimic_guardian.png");

    public MimicGuardianRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(ZombieRenderState state) { return TEXTURE; }
}
