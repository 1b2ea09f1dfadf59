/*
 * Draws the silent guardian with the stock zombie renderer, overriding only the texture so that it
 * is fixed for every render state.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class SilentGuardianRenderer extends ZombieRenderer {
    /**
     * Built once when the class loads; the override below returns it no matter what the state
     * holds.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/silent_guardian.png");

    public SilentGuardianRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(ZombieRenderState state) { return TEXTURE; }
}
