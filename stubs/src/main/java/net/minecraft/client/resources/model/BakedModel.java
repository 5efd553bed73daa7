// Stand-in for the host (Minecraft 1.21.1): a baked model; art is never loaded, so models are blank.
package net.minecraft.client.resources.model;

public interface BakedModel {}
