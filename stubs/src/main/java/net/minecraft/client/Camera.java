// Stand-in for the host (Minecraft 1.21.1): where the frame is looked at from.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    /**
     * Ignores the rotations, unlike Minecraft's camera.
     */
    public void setup(Vec3 position, float xRot, float yRot) {
        this.position = position;
    }

    public Vec3 getPosition() { return position; }
}
