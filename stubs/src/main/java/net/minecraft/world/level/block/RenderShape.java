// Stand-in for the host (Minecraft 1.21.1): how a block is drawn.
package net.minecraft.world.level.block;

public enum RenderShape {
    /**
     * Lacks the real ENTITYBLOCK_ANIMATED constant.
     */
    INVISIBLE, MODEL
}
