// Stand-in for the host (Minecraft 1.21.1): how two shapes combine.
package net.minecraft.world.phys.shapes;

public enum BooleanOp {
    OR, AND, ONLY_FIRST, ONLY_SECOND, NOT_SAME, SAME
}
