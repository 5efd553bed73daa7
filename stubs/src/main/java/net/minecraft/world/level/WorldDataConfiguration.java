// Stand-in for the host (Minecraft 1.21.1): data packs and features of a world; only the default exists here.
package net.minecraft.world.level;

public record WorldDataConfiguration(String name) {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration("vanilla");
}
