/*
 * Checks WaterOrFertilizedTank and ModFluidTank.addWater through a 1000 mB tank. Only water or
 * fertilized water can be filled in, and a simulated fill changes nothing. Executing a fertilized
 * fill marks all the water in the tank fertilized, and later water keeps that state. The second
 * test counts the change callback over two pours.
 */
package com.seltevio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.seltevio.Hote;
import com.seltevio.fluid.ModFluids;

import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import org.junit.jupiter.api.Test;

class WaterOrFertilizedTankTest {

    @Test
    void unApportFertiliseFertiliseToutLeTank() {
        Hote.serveur();
        WaterOrFertilizedTank t = new WaterOrFertilizedTank(1000, () -> {});
        FluidStack engrais = new FluidStack(ModFluids.FERTILIZED_WATER.get(), 300);
        assertEquals(0, t.fill(new FluidStack(Fluids.LAVA, 100), FluidAction.EXECUTE), "only water or fertilized water");
        // 500 mB of water fits whole into the empty 1000 mB tank, which stays unfertilized.
        assertEquals(500, t.fill(new FluidStack(Fluids.WATER, 500), FluidAction.EXECUTE));
        assertFalse(t.isFertilized());
        // The simulation reports the 300 that would fit but leaves the fertilized state unchanged.
        assertEquals(300, t.fill(engrais, FluidAction.SIMULATE));
        assertFalse(t.isFertilized(), "a simulation changes nothing");
        assertEquals(300, t.fill(engrais, FluidAction.EXECUTE));
        assertTrue(t.isFertilized());
        // 500 water plus 300 fertilized gives 800, all counted as fertilized.
        assertEquals(800, t.getFluidAmount(), "the water already there turns fertilized too");
        // Only 1000 − 800 = 200 fits.
        assertEquals(200, t.fill(new FluidStack(Fluids.WATER, 500), FluidAction.EXECUTE), "capped by the room left");
        assertTrue(t.isFertilized(), "water poured into fertilized water stays fertilized");
        // The tank is full, so even 1 mB is refused.
        assertEquals(0, t.fill(new FluidStack(Fluids.WATER, 1), FluidAction.EXECUTE));
    }

    @Test
    void deLEauVerseeDansUnTankVideSeSignale() {
        Hote.serveur();
        int[] changements = {0};
        // The callback counts every change the tank reports.
        ModFluidTank eau = new ModFluidTank(1000, () -> changements[0]++);
        eau.addWater(100);
        eau.addWater(100);
        assertEquals(200, eau.getFluidAmount());
        // Both pours fire the callback, including the first one into an empty tank.
        assertEquals(2, changements[0], "the first pour into an empty tank is reported too");
    }
}
