// Stand-in for the host (Minecraft 1.21.1): read access to registries, passed to save/load code.
package net.minecraft.core;

public interface HolderLookup<T> {
    /**
     * Empty here; Minecraft's Provider offers registry lookups.
     */
    interface Provider {
    }
}
