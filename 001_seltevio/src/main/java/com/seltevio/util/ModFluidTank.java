/*
 * Extends the NeoForge FluidTank so every content change runs the owner's callback, and adds
 * helpers that fill with water and drain. The shorter constructor's validator accepts only plain
 * water.
 */
package com.seltevio.util;

import java.util.function.Predicate;

import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/** Réservoir de fluide qui signale chaque changement de contenu ; n'accepte que l'eau par défaut. */
public class ModFluidTank extends FluidTank {

    private final Runnable onChanged;

    public ModFluidTank(int cap, Runnable onChanged) {
        this(cap, f -> f.getFluid() == Fluids.WATER, onChanged);
    }

    public ModFluidTank(int cap, Predicate<FluidStack> validator, Runnable onChanged) {
        super(cap, validator);
        this.onChanged = onChanged;
    }

    @Override
    protected void onContentsChanged() {
        onChanged.run();
    }

    public void addWater(int amount) {
        if (amount <= 0) return;
        int space = getSpace();
        // Clamps to free space: asking for 500 with 200 free adds 200, and a full tank returns
        // without notifying.
        int toAdd = Math.min(amount, space);
        if (toAdd <= 0) return;
        // Neither setFluid nor grow notifies, so both branches notify by hand.
        if (isEmpty()) {
            setFluid(new FluidStack(Fluids.WATER, toAdd));
        } else {
            fluid.grow(toAdd);
        }
        onContentsChanged();
    }

    public void removeWater(int amount) {
        if (amount <= 0 || isEmpty()) return;
        // FluidTank.drain with EXECUTE calls onContentsChanged itself when something drains, so no
        // manual notify is needed here.
        drain(amount, IFluidHandler.FluidAction.EXECUTE);
    }
}
