// Stand-in for Minecraft's StructureTemplate: a template read from the game's gzipped NBT (size, palette, blocks, entities), placed block by block.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.ValueInput;

public class StructureTemplate {
    private final Vec3i size;
    private final List<StructureBlockInfo> blocks;
    /** Each entity as saved: "pos" (doubles) and "nbt" (with its "id"). */
    private final List<JsonObject> entities;

    /** One block of a template: position in the template, state and block entity data (or null). */
    public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {}

    private StructureTemplate(Vec3i size, List<StructureBlockInfo> blocks, List<JsonObject> entities) {
        this.size = size;
        this.blocks = blocks;
        this.entities = entities;
    }

    public Vec3i getSize() { return size; }

    /** Places the blocks at pos, as the settings' processors leave them, with their block entity data, then (unless ignored) the entities. */
    public boolean placeInWorld(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        if (blocks.isEmpty()) return false;
        // Every block is placed at pos plus its template position; Minecraft also skips blocks
        // that fall outside the settings' bounding box.
        for (StructureBlockInfo original : blocks) {
            // Each processor in turn changes the block (at its place in the world) or drops it (null).
            StructureBlockInfo info = new StructureBlockInfo(pos.offset(original.pos()), original.state(), original.nbt());
            for (StructureProcessor processor : settings.getProcessors()) {
                if (info != null) info = processor.processBlock(level, pos, pivot, original.pos(), info, settings);
            }
            if (info == null) continue;
            BlockPos at = info.pos();
            level.setBlock(at, info.state(), flags);
            BlockEntity entity = level.getBlockEntity(at);
            if (entity != null && info.nbt() != null) {
                entity.loadWithComponents(new ValueInput(info.nbt().json));
                entity.setChanged();
            }
        }
        if (!settings.isIgnoreEntities()) {
            for (JsonObject saved : entities) {
                JsonObject nbt = saved.getAsJsonObject("nbt");
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(nbt.get("id").getAsString()));
                Entity entity = type == null ? null : type.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
                if (entity == null) continue;
                // The saved tag is loaded whole, UUID included; Minecraft drops the saved UUID and
                // writes the new position into the tag before it creates the entity.
                entity.load(new ValueInput(nbt));
                JsonArray at = saved.getAsJsonArray("pos");
                entity.snapTo(pos.getX() + at.get(0).getAsDouble(), pos.getY() + at.get(1).getAsDouble(), pos.getZ() + at.get(2).getAsDouble(), entity.getYRot(), entity.getXRot());
                level.addFreshEntity(entity);
            }
        }
        return true;
    }

    /** Reads a template as the game saves it: a gzipped, named root compound. */
    static StructureTemplate read(InputStream raw) throws IOException {
        DataInputStream in = new DataInputStream(new GZIPInputStream(raw));
        if (in.readByte() != 10) throw new IOException("Root tag must be a compound");
        in.readUTF();
        // The root is used as read: its DataVersion is not looked at and nothing is upgraded,
        // while Minecraft's template manager first brings older saves up to the current format.
        JsonObject root = readPayload(in, 10).getAsJsonObject();
        JsonArray sizeList = root.getAsJsonArray("size");
        Vec3i size = new Vec3i(sizeList.get(0).getAsInt(), sizeList.get(1).getAsInt(), sizeList.get(2).getAsInt());
        List<BlockState> palette = new ArrayList<>();
        // Only the first of several palettes is used here; Minecraft picks one at random for each
        // placement.
        JsonArray paletteList = root.has("palette") ? root.getAsJsonArray("palette") : root.getAsJsonArray("palettes").get(0).getAsJsonArray();
        for (JsonElement e : paletteList) palette.add(state(e.getAsJsonObject()));
        List<StructureBlockInfo> blocks = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("blocks")) {
            JsonObject block = e.getAsJsonObject();
            JsonArray p = block.getAsJsonArray("pos");
            blocks.add(new StructureBlockInfo(new BlockPos(p.get(0).getAsInt(), p.get(1).getAsInt(), p.get(2).getAsInt()),
                    palette.get(block.get("state").getAsInt()), block.has("nbt") ? new CompoundTag(block.getAsJsonObject("nbt")) : null));
        }
        List<JsonObject> entities = new ArrayList<>();
        if (root.has("entities")) for (JsonElement e : root.getAsJsonArray("entities")) entities.add(e.getAsJsonObject());
        return new StructureTemplate(size, blocks, entities);
    }

    /** A palette entry (Name, Properties) as a block state; unknown blocks read as air. */
    private static BlockState state(JsonObject entry) {
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(entry.get("Name").getAsString()));
        BlockState state = (block == null ? net.minecraft.world.level.block.Blocks.AIR : block).defaultBlockState();
        if (entry.has("Properties")) for (Map.Entry<String, JsonElement> p : entry.getAsJsonObject("Properties").entrySet()) {
            Property<?> property = state.getBlock().getStateDefinition().getProperty(p.getKey());
            if (property != null) state = with(state, property, p.getValue().getAsString());
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }

    /** One NBT payload of the given tag type, as JSON: numbers and strings as primitives, lists and arrays as arrays, compounds as objects. */
    private static JsonElement readPayload(DataInputStream in, int type) throws IOException {
        // Tag types are lost: bytes, shorts, ints and longs all become JSON numbers, and a list
        // keeps no element type, where Minecraft's CompoundTag keeps each tag's type.
        switch (type) {
            case 1: return new JsonPrimitive(in.readByte());
            case 2: return new JsonPrimitive(in.readShort());
            case 3: return new JsonPrimitive(in.readInt());
            case 4: return new JsonPrimitive(in.readLong());
            case 5: return new JsonPrimitive(in.readFloat());
            case 6: return new JsonPrimitive(in.readDouble());
            case 8: return new JsonPrimitive(in.readUTF());
            case 7: case 11: case 12: {
                JsonArray array = new JsonArray();
                int n = in.readInt();
                for (int i = 0; i < n; i++) array.add(readPayload(in, type == 7 ? 1 : type == 11 ? 3 : 4));
                return array;
            }
            case 9: {
                int elementType = in.readByte();
                int n = in.readInt();
                JsonArray list = new JsonArray();
                for (int i = 0; i < n; i++) list.add(readPayload(in, elementType));
                return list;
            }
            case 10: {
                JsonObject compound = new JsonObject();
                for (int t = in.readByte(); t != 0; t = in.readByte()) {
                    String name = in.readUTF();
                    compound.add(name, readPayload(in, t));
                }
                return compound;
            }
            default: throw new IOException("Unknown NBT tag type " + type);
        }
    }
}
