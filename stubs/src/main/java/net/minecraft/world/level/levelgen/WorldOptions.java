// Stand-in for the host (Minecraft 1.21.1): seed and structure/bonus-chest options of a new world.
package net.minecraft.world.level.levelgen;

public class WorldOptions {
    /**
     * Seed and both flags are ignored in this stub; Minecraft keeps them.
     */
    public WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
    }
}
