// Stand-in for the host (Minecraft 1.21.1): finds files of the loaded packs by resource location.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

/**
 * Declares only listResources, while Minecraft's interface also has getResource and more.
 */
public interface ResourceManager {
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);
}
