// Stand-in for Minecraft's Style: colour and formats of a piece of text (null = inherited).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Holds only colour and five formats; Minecraft's Style also carries click and hover events,
 * insertion text and font.
 */
public record Style(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
    public static final Style EMPTY = new Style(null, null, null, null, null, null);

    public Style withColor(int rgb) { return new Style(rgb, bold, italic, underlined, strikethrough, obfuscated); }

    public Style withColor(ChatFormatting format) { return format.isColor() ? withColor(format.getColor()) : this; }

    public Style withBold(Boolean on) { return new Style(color, on, italic, underlined, strikethrough, obfuscated); }

    public Style withItalic(Boolean on) { return new Style(color, bold, on, underlined, strikethrough, obfuscated); }

    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            case RESET -> EMPTY;
            default -> withColor(format);
        };
    }
}
