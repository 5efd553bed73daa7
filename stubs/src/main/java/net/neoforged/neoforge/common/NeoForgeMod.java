// Stand-in for the host (NeoForge 21.1): the fluid types NeoForge gives the vanilla fluids.
package net.neoforged.neoforge.common;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Only three vanilla fluid types are given; NeoForge's class holds many more holders.
 */
public final class NeoForgeMod {
    private NeoForgeMod() {}

    public static final DeferredHolder<FluidType, FluidType> EMPTY_TYPE = type("empty");
    public static final DeferredHolder<FluidType, FluidType> WATER_TYPE = type("water");
    public static final DeferredHolder<FluidType, FluidType> LAVA_TYPE = type("lava");

    static {
        NeoForgeRegistries.FLUID_TYPES.key();
    }

    private static DeferredHolder<FluidType, FluidType> type(String name) {
        return DeferredHolder.create(NeoForgeRegistries.Keys.FLUID_TYPES, ResourceLocation.withDefaultNamespace(name));
    }
}
