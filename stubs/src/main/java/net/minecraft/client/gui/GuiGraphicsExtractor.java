// Stand-in for Minecraft's GuiGraphicsExtractor: records what a screen draws instead of rendering it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    public record Fill(int x0, int y0, int x1, int y1, int color) {}

    public record Item(ItemStack stack, int x, int y) {}

    public record Text(String text, int x, int y, int color) {}

    public record Blit(Identifier texture, int x, int y, int width, int height) {}

    public record ItemTooltip(ItemStack stack, int x, int y) {}

    /** Everything drawn, in order. */
    public final List<Object> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() { return pose; }

    /**
     * Coordinates are recorded exactly as passed, because the pose is never applied. In Minecraft,
     * fills, items and text drawn after a translate are shifted by the pose.
     */
    public void fill(int x0, int y0, int x1, int y1, int color) { drawn.add(new Fill(x0, y0, x1, y1, color)); }

    public void item(ItemStack stack, int x, int y) { drawn.add(new Item(stack, x, y)); }

    public void text(Font font, Component text, int x, int y, int color) { drawn.add(new Text(text.getString(), x, y, color)); }

    /** One Text per line, lineHeight apart. */
    public void textWithWordWrap(Font font, Component text, int x, int y, int width, int color) {
        for (String line : font.split(text.getString(), width)) {
            drawn.add(new Text(line, x, y, color));
            y += font.lineHeight;
        }
    }

    public void blit(RenderPipelines pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
        drawn.add(new Blit(texture, x, y, width, height));
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) { drawn.add(new ItemTooltip(stack, x, y)); }
}
