// Stand-in for Minecraft's StructureTemplateManager: templates read once from data/<ns>/structure/<path>.nbt.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public class StructureTemplateManager {
    private final Map<Identifier, Optional<StructureTemplate>> loaded = new HashMap<>();

    public Optional<StructureTemplate> get(Identifier id) {
        return loaded.computeIfAbsent(id, key -> {
            try (InputStream in = ResourceManager.open("data", key, "structure", ".nbt")) {
                return in == null ? Optional.empty() : Optional.of(StructureTemplate.read(in));
            } catch (IOException e) {
                // A read failure throws here; Minecraft logs it and treats the template as
                // missing.
                throw new UncheckedIOException(e);
            }
        });
    }
}
