// Stand-in for the host (Minecraft 1.21.1): where an item model is shown.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    FIXED
}
