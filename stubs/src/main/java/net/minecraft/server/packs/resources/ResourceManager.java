// Stand-in for Minecraft's resource manager: reads the mod's and the host's data and assets from the class path.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import net.minecraft.resources.Identifier;

/**
 * Static lookups straight on the class path stand in for Minecraft's ResourceManager, which is an
 * interface over the loaded resource packs.
 */
public final class ResourceManager {
    /** The stream of data/<ns>/<folder>/<path><suffix>, or null when absent. */
    public static InputStream open(String root, Identifier id, String folder, String suffix) {
        return ResourceManager.class.getClassLoader()
                .getResourceAsStream(root + "/" + id.getNamespace() + "/" + folder + "/" + id.getPath() + suffix);
    }

    public static JsonObject json(Identifier id, String folder) {
        try (InputStream in = open("data", id, folder, ".json")) {
            // A missing file gives null here, where Minecraft's getResource gives an empty
            // Optional.
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every data/<ns>/<folder>/**.json on the class path, by id. */
    public static Map<Identifier, JsonObject> listJson(String folder) {
        Map<Identifier, JsonObject> found = new TreeMap<>();
        try {
            for (URL root : Collections.list(ResourceManager.class.getClassLoader().getResources("data"))) {
                if (root.getProtocol().equals("file")) {
                    Path data = Paths.get(root.toURI());
                    try (var files = Files.walk(data)) {
                        files.filter(Files::isRegularFile).forEach(f -> add(found, data.relativize(f).toString().replace('\\', '/'), folder));
                    }
                } else if (root.getProtocol().equals("jar")) {
                    var jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        if (entry.getName().startsWith("data/")) add(found, entry.getName().substring(5), folder);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static void add(Map<Identifier, JsonObject> found, String relative, String folder) {
        int slash = relative.indexOf('/');
        if (slash < 0 || !relative.endsWith(".json") || !relative.startsWith(folder + "/", slash + 1)) return;
        String path = relative.substring(slash + folder.length() + 2, relative.length() - 5);
        Identifier id = Identifier.fromNamespaceAndPath(relative.substring(0, slash), path);
        found.put(id, json(id, folder));
    }
}
