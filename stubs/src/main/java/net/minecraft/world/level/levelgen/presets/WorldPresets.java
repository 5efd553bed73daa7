// Stand-in for the host (Minecraft 1.21.1): keys of the world presets (normal and flat registered).
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class WorldPresets {
    /**
     * Only normal and flat exist here; the game also defines large biomes, amplified, single biome
     * and debug presets.
     */
    public static final ResourceKey<WorldPreset> NORMAL = register("normal");
    public static final ResourceKey<WorldPreset> FLAT = register("flat");

    private WorldPresets() {
    }

    private static ResourceKey<WorldPreset> register(String name) {
        ResourceKey<WorldPreset> key = ResourceKey.create(Registries.WORLD_PRESET, ResourceLocation.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.WORLD_PRESET, key.location(), new WorldPreset(name));
        return key;
    }
}
