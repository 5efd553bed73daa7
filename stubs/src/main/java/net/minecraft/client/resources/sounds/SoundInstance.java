// Stand-in for the host (Minecraft 1.21.1): a sound being played.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();

    default boolean canStartSilent() { return false; }
}
