// Stand-in for the host (Minecraft 1.21.1): one file of a resource or data pack.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    @FunctionalInterface
    public interface IoSupplier<T> { T get() throws IOException; }

    /**
     * Both arguments are dropped, while Minecraft's Resource keeps them for open() and
     * sourcePackId().
     */
    public Resource(String packId, IoSupplier<InputStream> streamSupplier) { }
}
