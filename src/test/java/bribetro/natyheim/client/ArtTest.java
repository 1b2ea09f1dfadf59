/*
 * Checks that art and sound references resolve to files under `assets/` on the classpath. Textures
 * are gathered from every registered entity renderer that builds a `LivingEntityRenderer`, plus
 * each texture blitted while `MemoryStoneScreen` and the vanilla `InventoryScreen` draw. Each mod
 * sound event must then have an entry in the mod's `sounds.json`, and every sound listed there
 * must have a matching `.ogg` file.
 */
package bribetro.natyheim.client;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import bribetro.natyheim.Game;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Blit;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import org.junit.jupiter.api.Test;

class ArtTest {
    static {
        // Boots the game before `MC` is initialised, since this static block comes first in the
        // class.
        Game.overworld();
    }

    private static final Minecraft MC = Minecraft.getInstance();

    @Test
    void everyTextureDrawnAndEverySoundEventRegisteredResolvesToAShippedFile() throws Exception {
        List<Identifier> textures = new ArrayList<>();
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        EntityRendererRegistry.PROVIDERS.values().forEach(provider -> {
            // The texture is asked for with a null entity, so only renderers that can answer
            // without an entity pass.
            if (provider.create(context) instanceof LivingEntityRenderer<?, ?> renderer) textures.add(renderer.getTextureLocation(null));
        });
        MemoryStoneScreen.open();
        textures.addAll(blits());
        MC.setScreen(new InventoryScreen(MC.player));
        textures.addAll(blits());
        // Closes the screen so it does not stay open for later code.
        MC.setScreen(null);
        for (Identifier texture : textures) assertNotNull(shipped(texture.getNamespace(), texture.getPath()), texture.toString());

        JsonObject sounds = JsonParser.parseReader(new InputStreamReader(shipped("natyheim", "sounds.json").openStream())).getAsJsonObject();
        for (SoundEvent event : BuiltInRegistries.SOUND_EVENT) {
            if (!event.location().getNamespace().equals("natyheim")) continue;
            assertNotNull(sounds.getAsJsonObject(event.location().getPath()), event.location().toString());
            for (JsonElement sound : sounds.getAsJsonObject(event.location().getPath()).getAsJsonArray("sounds")) {
                // Each listed name maps to a file under `sounds/` with an `.ogg` suffix. For
                // example, "natyheim:bell" must exist as `assets/natyheim/sounds/bell.ogg`.
                Identifier file = Identifier.parse(sound.getAsString());
                assertNotNull(shipped(file.getNamespace(), "sounds/" + file.getPath() + ".ogg"), event.location() + " -> " + file);
            }
        }
    }

    private static List<Identifier> blits() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        MC.screen.extractRenderState(graphics, 0, 0, 0);
        // Records the current screen's draw calls and keeps the texture of each blit. Other draw
        // calls carry no texture and are dropped.
        return graphics.drawn.stream().filter(o -> o instanceof Blit).map(o -> ((Blit) o).texture()).toList();
    }

    private static URL shipped(String namespace, String path) {
        // Returns null when the classpath holds no such resource, which is what the assertions
        // catch.
        return ArtTest.class.getClassLoader().getResource("assets/" + namespace + "/" + path);
    }
}
