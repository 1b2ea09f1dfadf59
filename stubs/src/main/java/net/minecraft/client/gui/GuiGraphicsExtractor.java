// Stand-in for Minecraft's GuiGraphicsExtractor: records what a screen draws instead of rendering it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    public record Fill(int x0, int y0, int x1, int y1, int color) {}

    public record Item(ItemStack stack, int x, int y) {}

    /** Everything drawn, in order. */
    public final List<Object> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() { return pose; }

    public void fill(int x0, int y0, int x1, int y1, int color) { drawn.add(new Fill(x0, y0, x1, y1, color)); }

    public void item(ItemStack stack, int x, int y) { drawn.add(new Item(stack, x, y)); }
}
