// Stand-in for the host (Minecraft 1.21.1): the common fields of a sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected float volume = 1;
    protected double x, y, z;
    protected boolean looping;
    protected int delay;

    /**
     * Source and random are dropped here; the real instance stores both.
     */
    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.location = sound.getLocation();
    }

    @Override
    public ResourceLocation getLocation() { return location; }

    public float getVolume() { return volume; }

    @Override
    public String toString() { return "SoundInstance[" + location + "]"; }
}
