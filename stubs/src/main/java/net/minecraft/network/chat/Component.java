// Stand-in for Minecraft's chat Component: literal text or a translation key with arguments.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    static MutableComponent empty() { return literal(""); }

    /** The text as a reader would see it, translated through the loaded language. */
    String getString();

    MutableComponent copy();
}
