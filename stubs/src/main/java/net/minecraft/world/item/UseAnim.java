// Stand-in for the host (Minecraft 1.21.1): how an item in use is animated.
package net.minecraft.world.item;

public enum UseAnim {
    NONE, EAT, DRINK, TOOT_HORN
}
