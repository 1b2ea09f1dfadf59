// Stand-in for Minecraft's JukeboxSong: only its registry key is named (Item.Properties.jukeboxPlayable).
package net.minecraft.world.item;

public final class JukeboxSong {}
