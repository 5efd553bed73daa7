// Stand-in for the host (Minecraft 1.21.1): a ResourceManager over pack roots (directories or jars holding
// <typeDirectory>/<namespace>/<path>, typeDirectory being "assets" or "data"); a later root overrides an earlier one.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public class MultiPackResourceManager implements ResourceManager {
    private final Map<ResourceLocation, Resource> files = new TreeMap<>();

    public MultiPackResourceManager(String typeDirectory, List<Path> roots) {
        for (Path root : roots) {
            try {
                Path base = Files.isDirectory(root) ? root : FileSystems.newFileSystem(root).getPath("/");
                Path type = base.resolve(typeDirectory);
                if (!Files.isDirectory(type)) continue;
                try (Stream<Path> all = Files.walk(type)) {
                    all.filter(Files::isRegularFile).forEach(p -> {
                        Path rel = type.relativize(p);
                        if (rel.getNameCount() < 2) return;
                        ResourceLocation id = ResourceLocation.tryBuild(rel.getName(0).toString(), rel.subpath(1, rel.getNameCount()).toString().replace('\\', '/'));
                        // Every file becomes a listed resource here, .mcmeta files included; the
                        // game treats those as metadata of the file they accompany and does not
                        // list them.
                        if (id != null) files.put(id, new Resource(root.getFileName().toString(), () -> Files.newInputStream(p)));
                    });
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        files.forEach((id, r) -> { if (id.getPath().startsWith(path + "/") && filter.test(id)) out.put(id, r); });
        return out;
    }
}
