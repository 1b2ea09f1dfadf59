// Stand-in for Minecraft's Filterable: a text and its chat-filtered form, if any.
package net.minecraft.server.network;

import com.mojang.serialization.Codec;
import java.util.Optional;

public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) { return new Filterable<>(value, Optional.empty()); }

    /** Saved as the raw value only. */
    public static <T> Codec<Filterable<T>> codec(Codec<T> codec) { return codec.xmap(Filterable::passThrough, Filterable::raw); }
}
