package bribetro.natyheim.dig;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

import bribetro.natyheim.core.Culture;
import bribetro.natyheim.core.Ruins;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.strata.Strata;

/**
 * <b>A find's provenance</b>: a record of where a piece came from - the site, the layer, its
 * depth, and whether it was dug methodically. It is a <em>component</em>
 * ({@link NatyheimComponents#provenance()}) stamped onto the find at extraction.
 *
 * <p>{@link #describe} renders it in a tooltip, and {@link #sameSite}/{@link #age} let other code
 * compare finds.</p>
 */
public record Provenance(String site, String layer, int depth, boolean methodical) {

    /**
     * Only layer is required. A missing site, depth or methodical flag decodes as "", 0 or false.
     */
    public static final Codec<Provenance> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("site", "").forGetter(Provenance::site),
            Codec.STRING.fieldOf("layer").forGetter(Provenance::layer),
            Codec.INT.optionalFieldOf("depth", 0).forGetter(Provenance::depth),
            Codec.BOOL.optionalFieldOf("methodical", false).forGetter(Provenance::methodical)
    ).apply(i, Provenance::new));

    /**
     * All four fields are always sent, site as an empty string when there is none. The read order
     * must match the write order.
     */
    public static final StreamCodec<ByteBuf, Provenance> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, Provenance::site,
            ByteBufCodecs.STRING_UTF8, Provenance::layer,
            ByteBufCodecs.VAR_INT, Provenance::depth,
            ByteBufCodecs.BOOL, Provenance::methodical,
            Provenance::new);

    /** Stratum names, from topsoil down to the deeps. */
    private static final List<String> AGE = List.of("topsoil", "settlement", "collapse", "ruin",
            "height", "founding", "deeps");

    /** This find's stratum age, as reported by {@link Strata#age}. */
    public int age() {
        return Strata.age(layer);
    }

    public static Provenance of(ItemStack stack) {
        // Returns null when the stack carries no provenance, so callers must handle null; stamp
        // and sameSite already do.
        return stack.get(NatyheimComponents.provenance());
    }

    /** Writes {@code provenance} onto {@code stack}; empty stacks and a null provenance are ignored. */
    public static void stamp(ItemStack stack, Provenance provenance) {
        if (!stack.isEmpty() && provenance != null) {
            stack.set(NatyheimComponents.provenance(), provenance);
        }
    }

    /** Reads the provenance of a fresh extraction at {@code pos}. */
    public static Provenance take(ServerLevel level, BlockPos pos, boolean methodical) {
        // Outside a known structure the site stays empty. Only the id's path is kept, not its
        // namespace.
        String site = "";
        Identifier building = Ruins.structureAt(level, pos);
        if (building != null) site = building.getPath();
        return new Provenance(site, Excavation.layerKeyAt(level, pos), Excavation.depthAt(level, pos), methodical);
    }

    /** True when both finds came out of the same known structure. */
    public boolean sameSite(Provenance other) {
        // An empty site never matches, so two finds dug outside any structure are never the same
        // site.
        return other != null && !site.isEmpty() && site.equals(other.site);
    }

    /** Writes the provenance block into a tooltip consumer. */
    public void describe(Consumer<Component> lines, Culture culture) {
        // The layer key forms the translation key, e.g. "ruin" becomes
        // "natyheim.dig.stratum.ruin".
        Component layerName = Component.translatable("natyheim.dig.stratum." + layer);
        // Without a culture the line names only the layer and the depth.
        Component head = culture == null
                ? Component.translatable("natyheim.provenance.layer", layerName, depth)
                : Component.translatable("natyheim.provenance.from",
                        Component.translatable(culture.translationKey()), layerName, depth);
        // Copied because head is typed as plain Component, and styling needs the mutable copy.
        lines.accept(head.copy().withStyle(ChatFormatting.GRAY));
        lines.accept(Component.translatable(methodical ? "natyheim.provenance.methodical"
                        : "natyheim.provenance.hasty")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
