// Stand-in for the host (Minecraft 1.21.1): game difficulty.
package net.minecraft.world;

/**
 * Only PEACEFUL here, unlike Minecraft, which also has EASY, NORMAL and HARD.
 */
public enum Difficulty {
    PEACEFUL;
}
