package bribetro.natyheim.core;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

/**
 * The seven cultures of Natyheim, each with a serialized name and an accent colour.
 */
public enum Culture implements StringRepresentable {
    /**
     * The serialized names are written to saves and the network, so renaming one breaks existing
     * data. Declaration order sets ALL, which drives the trader rotation and the aurora
     * directions.
     */
    NORSE("norse", 0x7FA8C9),
    EGYPT("egypt", 0xE0B44A),
    SAMURAI("samurai", 0xC4453F),
    NAPOLEON("napoleon", 0x4A6DB5),
    MESOPOTAMIA("mesopotamia", 0xB5763A),
    ASHKAR("ashkar", 0xD4652A),
    VAEL("vael", 0xC9A8E8);

    public static final StringRepresentable.EnumCodec<Culture> CODEC = StringRepresentable.fromEnum(Culture::values);
    /**
     * Cultures are sent by name, not by ordinal. An unknown name fails decoding through byName.
     */
    public static final StreamCodec<ByteBuf, Culture> STREAM_CODEC = ByteBufCodecs.STRING_UTF8.map(Culture::byName, Culture::getSerializedName);
    public static final Codec<List<Culture>> LIST_CODEC = CODEC.listOf();
    public static final StreamCodec<ByteBuf, List<Culture>> LIST_STREAM_CODEC = STREAM_CODEC.apply(ByteBufCodecs.list());
    /** Every culture, in declaration order. */
    public static final List<Culture> ALL = List.of(values());

    private final String serializedName;
    private final int accentColor;

    Culture(final String serializedName, final int accentColor) {
        this.serializedName = serializedName;
        this.accentColor = accentColor;
    }

    /** The culture with the given serialized name; throws if there is none. */
    public static Culture byName(final String id) {
        final Culture culture = CODEC.byName(id);
        // Throws instead of returning null, so callers never receive a missing culture.
        if (culture == null) throw new IllegalArgumentException("Unknown Natyheim culture: " + id);
        return culture;
    }

    /** The stable serialized name. */
    public String getSerializedName() {
        return this.serializedName;
    }

    /** RGB accent colour. */
    public int accentColor() {
        return this.accentColor;
    }

    /** Translation key of the culture's name. */
    public String translationKey() {
        return "natyheim.culture." + this.serializedName;
    }

    /** Item name of this culture's fragment. */
    public String fragmentItemName() {
        // For example, "fragment_norse".
        return "fragment_" + this.serializedName;
    }

    /** Item name of this culture's relic. */
    public String relicItemName() {
        return "relic_" + this.serializedName;
    }
}
