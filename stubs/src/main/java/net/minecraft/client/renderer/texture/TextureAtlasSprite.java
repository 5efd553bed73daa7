// Stand-in for the host (Minecraft 1.21.1): a sprite of an atlas; art is never loaded, it spans the unit square.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    public TextureAtlasSprite(ResourceLocation name) { }

    public float getU0() { return 0; }

    public float getU1() { return 1; }

    public float getV0() { return 0; }

    public float getV1() { return 1; }

    public float getU(float f) { return getU0() + (getU1() - getU0()) * f; }

    public float getV(float f) { return getV0() + (getV1() - getV0()) * f; }
}
