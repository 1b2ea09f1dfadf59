// Stand-in for Minecraft's Font: measures text with every glyph 6 px wide (5 px and a 1 px gap), as most of the default font.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) { return text.codePointCount(0, text.length()) * 6; }

    public int width(Component text) { return width(text.getString()); }

    /** The text broken at spaces into lines no wider than maxWidth (a longer word keeps its own line). */
    public List<String> split(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String longer = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && width(longer) > maxWidth) {
                    lines.add(line);
                    line = word;
                } else line = longer;
            }
            lines.add(line);
        }
        return lines;
    }
}
