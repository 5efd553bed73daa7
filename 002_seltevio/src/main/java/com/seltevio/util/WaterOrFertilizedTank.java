package com.seltevio.util;

import com.seltevio.fluid.ModFluids;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * Tank de fluide qui accepte l'eau et l'eau fertilisee. Le contenu devient de
 * l'eau fertilisee des que le tank ou l'apport l'est.
 */
public class WaterOrFertilizedTank extends ModFluidTank {

    public WaterOrFertilizedTank(int capacity, Runnable onChanged) {
        super(capacity,
                s -> s.getFluid() == Fluids.WATER
                        || s.getFluid() == ModFluids.FERTILIZED_WATER.get(),
                onChanged);
    }

    /** Vrai si le tank tient actuellement l'eau fertilisee. */
    public boolean isFertilized() {
        return getFluid().getFluid() == ModFluids.FERTILIZED_WATER.get();
    }

    @Override
    public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
        // Only water and fertilized water pass the validator set in the constructor.
        if (resource.isEmpty() || !isFluidValid(resource)) return 0;
        int accept = Math.min(resource.getAmount(), getSpace());
        if (accept <= 0) return 0;
        // A simulation reports the accepted amount and leaves the contents unchanged.
        if (action.simulate()) return accept;
        Fluid incomingType = resource.getFluid();
        // The contents stay water only if both the tank and the input are water. For example, 500
        // water plus 100 fertilized water gives 600 fertilized water.
        Fluid targetType = !isFertilized() && incomingType != ModFluids.FERTILIZED_WATER.get()
                ? Fluids.WATER
                : ModFluids.FERTILIZED_WATER.get();
        setFluid(new FluidStack(targetType, getFluidAmount() + accept));
        onContentsChanged();
        return accept;
    }
}
