/*
 * Runs EnergyChain.equalize once from a grow lamp holding 1000 FE, with four neighbours and a
 * mister above it. The assertions show that the amount moved is limited by half the gap, by the
 * 300 cap and by the receiver's MAX_RECEIVE. They also show that a gap of 1 moves nothing and that
 * the state filter excludes other lamp blocks.
 */
package com.seltevio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.seltevio.Extract;
import com.seltevio.Hote;
import com.seltevio.block.entity.GrowLampBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ItemLike;
import org.junit.jupiter.api.Test;

class EnergyChainTest {

    /**
     * Places the block and sets its buffer directly, so the test starts from exact amounts.
     */
    private static ModEnergyStorage lampe(BlockPos pos, ItemLike bloc, int fe) {
        Hote.pose(pos, bloc);
        ModEnergyStorage e = Hote.<GrowLampBlockEntity>be(pos).getEnergyBuffer();
        e.setEnergy(fe);
        return e;
    }

    @Test
    void donneLaMoitieDeLEcartAuxVoisinsAcceptes() {
        BlockPos c = Hote.coin();
        ModEnergyStorage source = lampe(c, Extract.GROW_LAMP.get(), 1000);
        ModEnergyStorage bas = lampe(c.north(), Extract.GROW_LAMP.get(), 200);
        ModEnergyStorage presque = lampe(c.south(), Extract.GROW_LAMP.get(), 799);
        // The HPS lamp is a GrowLampBlockEntity, but the filter below accepts only the GROW_LAMP
        // block state.
        ModEnergyStorage autre = lampe(c.west(), Extract.GROW_LAMP_HPS.get(), 0);
        // The mister above is not a GrowLampBlockEntity, so the class check skips it.
        Hote.pose(c.above(), Extract.MISTER.get());
        EnergyChain.equalize(Hote.niveau(), c, source, 300, GrowLampBlockEntity.class, GrowLampBlockEntity::getEnergyBuffer,
                gl -> gl.getBlockState().is(Extract.GROW_LAMP.get()));
        // North: half the gap is 400, capped at 300, of which the lamp takes its MAX_RECEIVE; only that leaves the source.
        assertEquals(200 + GrowLampBlockEntity.MAX_RECEIVE, bas.getEnergyStored());
        assertEquals(1000 - GrowLampBlockEntity.MAX_RECEIVE, source.getEnergyStored());
        // Half of a gap of 1 rounds down to 0, so no transfer is attempted.
        assertEquals(799, presque.getEnergyStored(), "a gap of 1 is left alone");
        assertEquals(0, autre.getEnergyStored(), "the filter keeps other lamp types out");
    }
}
