// Stand-in for Minecraft's Musics: the vanilla menu and game music.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Musics {
    public static final Music MENU = music("music.menu", 20, 600, true);
    public static final Music GAME = music("music.game", 12000, 24000, false);

    private static Music music(String name, int min, int max, boolean replace) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Holder<SoundEvent> sound = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(
                Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id)));
        return new Music(sound, min, max, replace);
    }
}
