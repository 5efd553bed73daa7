/*
 * Checks FluidChain.equalize between misters, looking at all six sides in Direction.values()
 * order: down, up, north, south, west, east. Each neighbour receives half the gap to the source,
 * capped by max and by the neighbour's free room. Whatever the neighbour does not accept goes back
 * to the source. The voisin function chooses which tank stands for a neighbour, which lets the
 * second test substitute free tanks.
 */
package com.seltevio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltevio.Extract;
import com.seltevio.Hote;
import com.seltevio.block.entity.MisterBlockEntity;
import com.seltevio.fluid.ModFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import org.junit.jupiter.api.Test;

class FluidChainTest {

    /**
     * Places a mister and fills its handler, which is cast to ModFluidTank so amounts can be read.
     */
    private static ModFluidTank brumisateur(BlockPos pos, Fluid f, int mb) {
        Hote.pose(pos, Extract.MISTER.get());
        ModFluidTank t = (ModFluidTank) Hote.<MisterBlockEntity>be(pos).getFluidHandler();
        t.fill(new FluidStack(f, mb), FluidAction.EXECUTE);
        return t;
    }

    /**
     * The neighbour tank comes from voisin applied to the MisterBlockEntity found on each side,
     * not necessarily from that entity's own tank.
     */
    private static void egalise(BlockPos c, ModFluidTank self, int max, java.util.function.Function<MisterBlockEntity, ModFluidTank> voisin) {
        FluidChain.equalize(Hote.niveau(), c, self, max, Direction.values(), MisterBlockEntity.class, voisin);
    }

    @Test
    void envoieLaMoitieDeLEcartAuxVoisinsMoinsRemplis() {
        BlockPos c = Hote.coin();
        ModFluidTank self = brumisateur(c, Fluids.WATER, 3000);
        ModFluidTank bas = brumisateur(c.north(), Fluids.WATER, 1000);
        ModFluidTank presque = brumisateur(c.south(), Fluids.WATER, 2499);
        // The east mister holds fertilized water rather than water.
        ModFluidTank engrais = brumisateur(c.east(), ModFluids.FERTILIZED_WATER.get(), 2300);
        // Trace: north's gap of 2000 halves to 1000, capped at 500, so north reaches 1500 and the
        // source 2500. South's gap of 1 halves to 0. East's gap of 200 moves 100, leaving both at
        // 2400.
        egalise(c, self, 500, m -> (ModFluidTank) m.getFluidHandler());
        // North: half of 2000 capped at 500 -> 2500 left; south then differs by 1; east: half of 200.
        assertEquals(1500, bas.getFluidAmount());
        assertEquals(2499, presque.getFluidAmount());
        assertEquals(2400, engrais.getFluidAmount());
        assertEquals(2400, self.getFluidAmount());
    }

    @Test
    void borneAuVideDuVoisinEtRendCeQuIlRefuse() {
        BlockPos c = Hote.coin();
        // This empty mister only gives equalize a neighbour to find; voisin then swaps its tank
        // for a free one.
        brumisateur(c.north(), Fluids.WATER, 0);
        ModFluidTank petit = new ModFluidTank(100, () -> {});
        ModFluidTank self = new ModFluidTank(4000, () -> {});
        self.fill(new FluidStack(Fluids.WATER, 3000), FluidAction.EXECUTE);
        // The gap is 3000, half is 1500 and the cap is 500, but petit has room for 100, so only
        // 100 leaves the source.
        egalise(c, self, 500, m -> petit);
        assertEquals(100, petit.getFluidAmount(), "no more than the neighbour's room is drained");
        assertEquals(2900, self.getFluidAmount());
        WaterOrFertilizedTank engrais = new WaterOrFertilizedTank(4000, () -> {});
        engrais.fill(new FluidStack(ModFluids.FERTILIZED_WATER.get(), 3000), FluidAction.EXECUTE);
        ModFluidTank eauSeule = new ModFluidTank(4000, () -> {});
        // The receiving plain ModFluidTank takes none of the fertilized water, as isEmpty shows,
        // and the whole amount drained stays in the source.
        egalise(c, engrais, 500, m -> eauSeule);
        assertTrue(eauSeule.isEmpty());
        assertEquals(3000, engrais.getFluidAmount(), "what the neighbour refuses goes back");
    }
}
