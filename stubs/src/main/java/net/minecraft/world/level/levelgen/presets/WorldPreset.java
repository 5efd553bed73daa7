// Stand-in for the host (Minecraft 1.21.1): a world type; here only its name.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.world.level.levelgen.WorldDimensions;

public class WorldPreset {
    private final String name;

    public WorldPreset(String name) { this.name = name; }

    public WorldDimensions createWorldDimensions() { return new WorldDimensions(name); }
}
