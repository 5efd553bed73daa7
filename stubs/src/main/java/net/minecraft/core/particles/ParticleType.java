// Stand-in for the host (Minecraft 1.21.1): a kind of particle (registered in BuiltInRegistries.PARTICLE_TYPE).
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;

public class ParticleType<T extends ParticleOptions> {
    /**
     * The limiter flag is ignored; Minecraft keeps it.
     */
    protected ParticleType(boolean overrideLimiter) { }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.PARTICLE_TYPE.getKey(this)); }
}
