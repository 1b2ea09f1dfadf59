/*
 * Holds the mod's settings as static fields that other code reads directly, so load must run
 * before anything reads them. load resolves natyheim.json under the platform config directory and,
 * when it is absent, writes the current values through serialise and returns. Otherwise parse
 * flattens the text into a string map and apply overwrites each field whose key is present. Any
 * I/O or runtime failure is only logged, leaving the fields as they stood.
 */
package bribetro.natyheim;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import bribetro.natyheim.platform.Services;

/**
 * The mod's settings, read from {@code natyheim.json} in the platform's config
 * directory. A missing file is written out with the defaults.
 *
 * Read once at bootstrap.
 */
public final class Config {
    /**
     * These initial values are the defaults, and they are also what serialise writes when no file
     * exists yet.
     */
    public static boolean worldEvents = true;
    public static boolean fragileFinds = true;
    public static boolean curses = true;
    public static double structureRarity = 1.0D;
    public static int seasonBonusRolls = 1;
    public static boolean cultureMusic = true;
    public static boolean whispers = true;

    private Config() {}

    public static void load() {
        Path path = Services.PLATFORM.configDirectory().resolve("natyheim.json");
        try {
            if (!Files.exists(path)) {
                Files.createDirectories(path.getParent());
                // Returning here skips parsing and the summary log, since the file just written
                // holds exactly the values already in the fields.
                Files.writeString(path, serialise());
                return;
            }
            apply(parse(Files.readString(path)));
            Natyheim.LOGGER.info(
                    "config: events={} fragile={} curses={} season={} music={} whispers={}",
                    worldEvents,
                    fragileFinds,
                    curses,
                    seasonBonusRolls,
                    cultureMusic,
                    whispers);
        } catch (IOException | RuntimeException failure) {
            // A bad config must degrade to defaults, never refuse to boot the game.
            Natyheim.LOGGER.warn("natyheim.json could not be read ({}); using defaults", failure.toString());
        }
    }

    private static void apply(Map<String, String> values) {
        // Each lookup falls back to the field's current value, so a key missing from the file
        // leaves its default untouched.
        worldEvents = bool(values, "world_events", worldEvents);
        fragileFinds = bool(values, "fragile_finds", fragileFinds);
        curses = bool(values, "curses", curses);
        structureRarity = number(values, "structure_rarity", structureRarity);
        // The cast truncates toward zero, so "2.7" gives 2; a value past the int range narrows to
        // Integer.MAX_VALUE or MIN_VALUE.
        seasonBonusRolls = (int) number(values, "season_bonus_rolls", seasonBonusRolls);
        cultureMusic = bool(values, "culture_music", cultureMusic);
        whispers = bool(values, "whispers", whispers);
    }

    private static boolean bool(Map<String, String> values, String key, boolean fallback) {
        String raw = values.get(key);
        // Boolean.parseBoolean gives true only for "true", ignoring case, so "yes" or "1" reads as
        // false rather than falling back.
        return raw == null ? fallback : Boolean.parseBoolean(raw);
    }

    private static double number(Map<String, String> values, String key, double fallback) {
        String raw = values.get(key);
        if (raw == null) {
            return fallback;
        }
        try {
            // Double.parseDouble also accepts strings such as "NaN" and "Infinity", which pass
            // through unchanged.
            return Double.parseDouble(raw);
        } catch (NumberFormatException notANumber) {
            return fallback;
        }
    }

    /** A small JSON file with the meaning of each knob beside it. */
    private static String serialise() {
        StringBuilder out = new StringBuilder("{\n");
        Map<String, String> notes = new LinkedHashMap<>();
        notes.put("world_events", "starfall / sandstorms / landslides / the caravan / dig seasons");
        notes.put("fragile_finds", "relics crack if you brush without pausing");
        notes.put("curses", "breaking a find inside a ruin sours your luck until you repay it");
        notes.put("structure_rarity", "reserved; structure spacing is datapack-side");
        notes.put("season_bonus_rolls", "extra loot rolls during the dig season");
        notes.put("culture_music", "a music bed per people inside their ruins");
        notes.put("whispers", "rare voices in ruins");

        Map<String, Object> values = new LinkedHashMap<>();
        values.put("world_events", worldEvents);
        values.put("fragile_finds", fragileFinds);
        values.put("curses", curses);
        values.put("structure_rarity", structureRarity);
        values.put("season_bonus_rolls", seasonBonusRolls);
        values.put("culture_music", cultureMusic);
        values.put("whispers", whispers);

        // The countdown leaves the final value line without a trailing comma. Each note line
        // always keeps its comma, because its value line follows.
        int remaining = values.size();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            out.append("  \"_")
                    .append(entry.getKey())
                    .append("\": \"")
                    .append(notes.get(entry.getKey()))
                    .append("\",\n");
            out.append("  \"")
                    .append(entry.getKey())
                    .append("\": ")
                    .append(entry.getValue())
                    .append(--remaining > 0 ? ",\n" : "\n");
        }
        return out.append("}\n").toString();
    }

    /** Tolerant by design: it reads what it knows and trusts defaults for the rest. */
    private static Map<String, String> parse(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        // Text is split on every comma once the braces are stripped, so a piece such as  "curses":
        // false  yields key curses and value false. A value containing a comma would be cut at
        // that comma.
        for (String piece : text.replace("{", "").replace("}", "").split(",")) {
            int colon = piece.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = piece.substring(0, colon).trim().replace("\"", "");
            String value = piece.substring(colon + 1).trim().replace("\"", "");
            // Underscore keys are the note lines that serialise writes, so they stay out of the
            // map. A repeated key keeps its last value, because put overwrites.
            if (!key.startsWith("_") && !key.isEmpty()) {
                values.put(key, value);
            }
        }
        return values;
    }
}
