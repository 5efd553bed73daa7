// Stand-in for the host (NeoForge 21.1): NeoForge's own registries, with the built-in fluid types.
package net.neoforged.neoforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.fluids.FluidType;

public final class NeoForgeRegistries {
    private NeoForgeRegistries() {}

    public static final Registry<FluidType> FLUID_TYPES = new MappedRegistry<>(Keys.FLUID_TYPES, ResourceLocation.withDefaultNamespace("empty"));

    static {
        Registry.register(BuiltInRegistries.REGISTRY, Keys.FLUID_TYPES.location(), FLUID_TYPES);
        // Built-in types are bound when this class loads, not during RegisterEvent as in NeoForge,
        // and carry fewer properties: NeoForge's lava also sets light level 15 and sounds.
        builtin(NeoForgeMod.EMPTY_TYPE, FluidType.Properties.create().descriptionId("").density(0).temperature(0).viscosity(0));
        builtin(NeoForgeMod.WATER_TYPE, FluidType.Properties.create().descriptionId("block.minecraft.water").canExtinguish(true)
                .canConvertToSource(true).canDrown(true));
        builtin(NeoForgeMod.LAVA_TYPE, FluidType.Properties.create().descriptionId("block.minecraft.lava").canSwim(false)
                .density(3000).viscosity(6000).temperature(1300));
    }

    private static void builtin(DeferredHolder<FluidType, FluidType> holder, FluidType.Properties props) {
        FluidType type = new FluidType(props);
        Registry.register(FLUID_TYPES, holder.getId(), type);
        holder.bind(type);
    }

    public static final class Keys {
        private Keys() {}

        public static final ResourceKey<Registry<FluidType>> FLUID_TYPES = ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "fluid_type"));
    }
}
