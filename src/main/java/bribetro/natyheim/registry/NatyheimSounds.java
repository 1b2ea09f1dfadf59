/*
 * Registers the mod's sound events into one SoundEvent DeferredRegistry, each through event(),
 * which builds a variable-range event from the entry's own key. Fields initialise top to bottom,
 * so REGISTRY comes first and registration follows source order, including the three per-culture
 * groups that perCulture creates. The per-culture maps and the chime tone array are private;
 * chime, sovereignMotif, cultureMusic and whisper resolve them to SoundEvent values through each
 * entry's get().
 */
package bribetro.natyheim.registry;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;

import bribetro.natyheim.core.Culture;

/** The mod's sound events. */
public final class NatyheimSounds {
    /**
     * Declared first because every following initialiser registers through it.
     */
    public static final DeferredRegistry<SoundEvent> REGISTRY =
            DeferredRegistry.of(Registries.SOUND_EVENT, BuiltInRegistries.SOUND_EVENT, "natyheim");

    public static final RegistryEntry<SoundEvent, SoundEvent> RUNE_LIGHT = event("block.rune_stone.light");
    public static final RegistryEntry<SoundEvent, SoundEvent> RUNE_FAIL = event("block.rune_stone.fail");
    public static final RegistryEntry<SoundEvent, SoundEvent> SEAL_OPEN = event("block.rune_seal.open");
    public static final RegistryEntry<SoundEvent, SoundEvent> PORTAL_WAKE = event("block.natyheim_portal.wake");
    public static final RegistryEntry<SoundEvent, SoundEvent> SOVEREIGN_PHASE = event("entity.echo_sovereign.phase");
    /**
     * Three per-culture groups, each holding one event per culture in Culture.ALL under its
     * prefix. They are registered between SOVEREIGN_PHASE and SOVEREIGN_NOVA in source order.
     */
    private static final Map<Culture, RegistryEntry<SoundEvent, SoundEvent>> SOVEREIGN_MOTIFS =
            perCulture("entity.echo_sovereign.");
    private static final Map<Culture, RegistryEntry<SoundEvent, SoundEvent>> CULTURE_MUSIC =
            perCulture("music.culture.");
    private static final Map<Culture, RegistryEntry<SoundEvent, SoundEvent>> WHISPERS =
            perCulture("ambient.whisper.");
    public static final RegistryEntry<SoundEvent, SoundEvent> SOVEREIGN_NOVA = event("entity.echo_sovereign.nova");

    public static final RegistryEntry<SoundEvent, SoundEvent> DEEPS_MUSIC = event("music.deeps");
    public static final RegistryEntry<SoundEvent, SoundEvent> UNDERFLOOR_WAKE = event("ambient.underfloor_wake");

    public static final RegistryEntry<SoundEvent, SoundEvent> BRUSH_SAND = event("block.brushing.sand");
    public static final RegistryEntry<SoundEvent, SoundEvent> BRUSH_GRAVEL = event("block.brushing.gravel");
    public static final RegistryEntry<SoundEvent, SoundEvent> BRUSH_CLAY = event("block.brushing.clay");
    public static final RegistryEntry<SoundEvent, SoundEvent> BRUSH_STONE = event("block.brushing.stone");

    public static final RegistryEntry<SoundEvent, SoundEvent> GATE_THEME = event("music.the_gate");
    public static final RegistryEntry<SoundEvent, SoundEvent> GATE_THEME_ACT_TWO = event("music.the_gate_act_two");

    public static final RegistryEntry<SoundEvent, SoundEvent> AMBIENT_LOOP = event("ambient.natyheim.loop");
    public static final RegistryEntry<SoundEvent, SoundEvent> AMBIENT_MOOD = event("ambient.natyheim.mood");
    public static final RegistryEntry<SoundEvent, SoundEvent> AMBIENT_ADDITIONS = event("ambient.natyheim.additions");
    public static final RegistryEntry<SoundEvent, SoundEvent> AMBIENT_CRYSTAL_SHELF = event("ambient.crystal_shelf.loop");
    public static final RegistryEntry<SoundEvent, SoundEvent> AMBIENT_FUNGAL_ISLE = event("ambient.fungal_isle.loop");
    public static final RegistryEntry<SoundEvent, SoundEvent> AMBIENT_HIGH_CREST = event("ambient.high_crest.loop");

    public static final RegistryEntry<SoundEvent, SoundEvent> MUSIC = event("music.natyheim");

    public static final RegistryEntry<SoundEvent, SoundEvent> DISC_NATYHEIM_THEME =
            event("music_disc.natyheim_theme");

    public static final RegistryEntry<SoundEvent, SoundEvent> DISC_FLAME_HARMONY =
            event("music_disc.flame_harmony");

    /** The Echo Chime's four bell tones. */
    private static final RegistryEntry<SoundEvent, SoundEvent>[] CHIME_TONES =
            new RegistryEntry[] {
                    event("block.echo_chime.tone1"), event("block.echo_chime.tone2"),
                    event("block.echo_chime.tone3"), event("block.echo_chime.tone4") };

    private NatyheimSounds() {
    }

    /**
     * The event's id is the identifier of the same key it is registered under, so the sound id
     * matches the registered path. createVariableRangeEvent gives the event no fixed range.
     */
    private static RegistryEntry<SoundEvent, SoundEvent> event(String path) {
        return REGISTRY.register(path, key -> SoundEvent.createVariableRangeEvent(key.identifier()));
    }

    /**
     * Registers one event per culture, named as the prefix plus the culture's serialized name, for
     * example music.culture. followed by that name; the returned map is read-only.
     */
    private static Map<Culture, RegistryEntry<SoundEvent, SoundEvent>> perCulture(
            String prefix) {
        Map<Culture, RegistryEntry<SoundEvent, SoundEvent>> map =
                new EnumMap<>(Culture.class);
        for (Culture c : Culture.ALL) {
            map.put(c, event(prefix + c.getSerializedName()));
        }
        return Collections.unmodifiableMap(map);
    }

    /** Tone 1..4 of the Echo Chime; other values wrap around. */
    public static SoundEvent chime(int tone) {
        // floorMod maps any int onto index 0..3. Tone 1 gives index 0 and tone 4 gives index 3;
        // tone 5 wraps to index 0 and tone 0 to index 3, so no int input goes out of range.
        return CHIME_TONES[Math.floorMod(tone - 1, CHIME_TONES.length)].get();
    }

    /** The Echo Sovereign's motif for a culture. */
    public static SoundEvent sovereignMotif(Culture c) {
        // A null culture, or one missing from Culture.ALL, has no map entry, so the chained get()
        // throws NullPointerException; cultureMusic and whisper below behave the same way.
        return SOVEREIGN_MOTIFS.get(c).get();
    }

    /** A culture's music. */
    public static SoundEvent cultureMusic(Culture c) {
        return CULTURE_MUSIC.get(c).get();
    }

    /** A culture's whisper sound. */
    public static SoundEvent whisper(Culture c) {
        return WHISPERS.get(c).get();
    }
}
