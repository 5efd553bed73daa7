// Stand-in for the host (NeoForge 21.1): client looks of a fluid type (textures, tint, fog), looked up by fluid.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;
import org.joml.Vector3f;

public interface IClientFluidTypeExtensions {
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {};

    static IClientFluidTypeExtensions of(FluidType type) { return RegisterClientExtensionsEvent.FLUID_TYPES.getOrDefault(type, DEFAULT); }

    static IClientFluidTypeExtensions of(Fluid fluid) { return of(fluid.getFluidType()); }

    default ResourceLocation getStillTexture() { return null; }

    default ResourceLocation getFlowingTexture() { return null; }

    default ResourceLocation getOverlayTexture() { return null; }

    /**
     * NeoForge adds stack and position overloads of the tint and texture getters; here only
     * getStillTexture(FluidStack) exists.
     */
    default int getTintColor() { return 0xFFFFFFFF; }

    default ResourceLocation getStillTexture(FluidStack stack) { return getStillTexture(); }

    default Vector3f modifyFogColor(Camera camera, float partialTick, ClientLevel level, int renderDistance, float darkenWorldAmount, Vector3f fluidFogColor) {
        return fluidFogColor;
    }
}
