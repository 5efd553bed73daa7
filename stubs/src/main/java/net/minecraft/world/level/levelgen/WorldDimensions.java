// Stand-in for the host (Minecraft 1.21.1): the dimensions of a new world; here only the preset's name.
package net.minecraft.world.level.levelgen;

public record WorldDimensions(String preset) {
}
