// Stand-in for the host (Minecraft 1.21.1): the vanilla particle types the mod names.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ParticleTypes {
    /**
     * All types are built with overrideLimiter false; Minecraft sets it for campfire cosy smoke
     * and electric spark.
     */
    public static final SimpleParticleType BUBBLE_POP = simple("bubble_pop"), CAMPFIRE_COSY_SMOKE = simple("campfire_cosy_smoke"),
            CLOUD = simple("cloud"), DRIPPING_HONEY = simple("dripping_honey"), ELECTRIC_SPARK = simple("electric_spark"),
            FALLING_HONEY = simple("falling_honey"), SMOKE = simple("smoke"), SNOWFLAKE = simple("snowflake"),
            SPLASH = simple("splash"), WHITE_SMOKE = simple("white_smoke"), FLAME = simple("flame"), BUBBLE = simple("bubble");
    public static final ParticleType<BlockParticleOption> FALLING_DUST = register("falling_dust", new ParticleType<>(false));
    public static final ParticleType<BlockParticleOption> BLOCK = register("block", new ParticleType<>(false));
    public static final ParticleType<ItemParticleOption> ITEM = register("item", new ParticleType<>(false));
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>(false));

    private ParticleTypes() {
    }

    private static SimpleParticleType simple(String name) { return register(name, new SimpleParticleType(false)); }

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, name, type);
    }
}
