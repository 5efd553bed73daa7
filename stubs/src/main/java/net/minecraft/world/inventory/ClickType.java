// Stand-in for the host (Minecraft 1.21.1): kinds of click in a menu.
package net.minecraft.world.inventory;

public enum ClickType {
    /**
     * Lacks QUICK_CRAFT, so the drag clicks of the real enum cannot occur.
     */
    PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, PICKUP_ALL
}
