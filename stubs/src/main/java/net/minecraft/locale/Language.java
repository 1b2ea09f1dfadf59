// Stand-in for Minecraft's Language: the translation lines the host loaded from assets/<ns>/lang/en_us.json.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();
    public final Map<String, String> lines = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    public String getOrDefault(String key) { return lines.getOrDefault(key, key); }
}
