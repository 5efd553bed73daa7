// Stand-in for the host (Minecraft 1.21.1): reads data/<ns>/tags/<registry>/*.json from the class path into the registries' tags.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagLoader {
    /** registry path ("item", "block", "fluid"…) -> tag id -> raw entries ("ns:id" or "#ns:tag"). */
    private static final Map<String, Map<ResourceLocation, Set<String>>> RAW = new HashMap<>();

    private TagLoader() {
    }

    /** Loads every tag file of every mod on the class path and binds it in its built-in registry (call after registration). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void loadFromClassPath() {
        RAW.clear();
        // Each tag id reaches this loop from one file only, because listJson keeps the first file
        // found for an id. Files with the same id from other jars or folders therefore add nothing
        // here. Minecraft instead merges the entries of every pack's file and lets replace drop
        // the earlier ones.
        listJson("tags").forEach((id, json) -> {
            int slash = id.getPath().indexOf('/');
            if (slash < 0) return;
            ResourceLocation tag = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath().substring(slash + 1));
            Set<String> entries = RAW.computeIfAbsent(id.getPath().substring(0, slash), k -> new HashMap<>())
                    .computeIfAbsent(tag, k -> new LinkedHashSet<>());
            if (json.getAsJsonObject().has("replace") && json.getAsJsonObject().get("replace").getAsBoolean()) entries.clear();
            for (JsonElement e : json.getAsJsonObject().getAsJsonArray("values")) {
                entries.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
            }
        });
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            if (!(registry instanceof MappedRegistry mapped)) continue;
            String kind = registry.key().location().getPath();
            // Ids that are missing from the registry are dropped silently, and the required field
            // of object entries is never read. Minecraft instead fails to load a tag whose
            // required entries are missing.
            RAW.getOrDefault(kind, Map.of()).keySet().forEach(tag -> mapped.bindTag(TagKey.create((ResourceKey) registry.key(), tag),
                    resolve(kind, tag, new HashSet<>()).stream().filter(registry::containsKey).map(id -> registry.get((ResourceLocation) id)).toList()));
        }
    }

    private static Set<ResourceLocation> resolve(String registry, ResourceLocation tag, Set<ResourceLocation> seen) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        if (!seen.add(tag)) return out;
        for (String entry : RAW.getOrDefault(registry, Map.of()).getOrDefault(tag, Set.of())) {
            if (entry.startsWith("#")) out.addAll(resolve(registry, ResourceLocation.parse(entry.substring(1)), seen));
            else out.add(ResourceLocation.parse(entry));
        }
        return out;
    }

    /** Every data/<ns>/<folder>/<path>.json on the class path, as ns:path -> JSON (later roots add, same ids keep the first). */
    public static Map<ResourceLocation, JsonElement> listJson(String folder) {
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        for (Path data : dataRoots()) {
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path ns : namespaces.toList()) {
                    Path dir = ns.resolve(folder);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path f : files.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                            String rel = dir.relativize(f).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""),
                                    rel.substring(0, rel.length() - 5));
                            try (Reader r = Files.newBufferedReader(f)) {
                                out.putIfAbsent(id, JsonParser.parseReader(r));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException("Cannot read " + data, e);
            }
        }
        return out;
    }

    private static Set<Path> dataRoots() {
        Set<Path> roots = new LinkedHashSet<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            for (String marker : new String[]{"data", "META-INF/neoforge.mods.toml"}) {
                for (URL url : Collections.list((Enumeration<URL>) cl.getResources(marker))) {
                    String s = url.toString();
                    Path root = toPath(s.substring(0, s.length() - marker.length()));
                    if (root != null && Files.isDirectory(root.resolve("data"))) roots.add(root.resolve("data"));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return roots;
    }

    private static Path toPath(String rootUrl) throws IOException {
        if (rootUrl.startsWith("file:")) return Path.of(URI.create(rootUrl));
        if (!rootUrl.startsWith("jar:")) return null;
        URI jar = URI.create(rootUrl.substring(0, rootUrl.indexOf("!/")) + "!/");
        FileSystem fs;
        try {
            fs = FileSystems.newFileSystem(jar, Map.of());
        } catch (FileSystemAlreadyExistsException e) {
            fs = FileSystems.getFileSystem(jar);
        }
        return fs.getPath("/");
    }
}
