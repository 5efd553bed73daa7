// Stand-in for the host (Minecraft 1.21.1): who is asking for a shape.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    /**
     * Each call gives a new object, unlike Minecraft's one shared empty context.
     */
    static CollisionContext empty() { return new CollisionContext() {}; }
}
