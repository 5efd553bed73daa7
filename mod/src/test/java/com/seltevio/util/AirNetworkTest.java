package com.seltevio.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltevio.Extract;
import com.seltevio.Hote;
import com.seltevio.block.InlineDuctFanBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class AirNetworkTest {

    private static void pose(BlockPos p, boolean gaine) {
        Hote.niveau().setBlockAndUpdate(p, gaine ? Extract.AIR_DUCT.get().defaultBlockState() : Blocks.STONE.defaultBlockState());
    }

    private static void ventilateur(BlockPos p) {
        // A fan on the Y axis can only attach to the blocks above and below it.
        Hote.niveau().setBlockAndUpdate(p, Extract.INLINE_DUCT_FAN.get().defaultBlockState().setValue(InlineDuctFanBlock.AXIS, Direction.Axis.Y));
    }

    /** Beyond the duct fan job (MachinesTest: a capped duct, a duct turning sideways): the fan's axis and the length limit. */
    @Test
    void leVentilateurNeSouffleQueSurSonAxeDansLaLongueurPermise() {
        Level l = Hote.niveau();
        BlockPos f = Hote.coin();
        ventilateur(f);
        // Stone above closes the fan's axis, while the duct to the east lies off it.
        pose(f.above(), false);
        pose(f.east(), true);
        assertFalse(AirNetwork.isDuctAttached(l, f), "a duct beside a Y fan is off its axis");
        assertFalse(AirNetwork.hasPathToOutsideAir(l, f, 64), "and leads it nowhere");
        // Three ducts stacked straight up from the fan, the first replacing the stone.
        for (int i = 1; i <= 3; i++) pose(f.above(i), true);
        assertTrue(AirNetwork.isDuctAttached(l, f));
        // The search holds the fan and three ducts: four positions are enough, three are not.
        assertTrue(AirNetwork.hasPathToOutsideAir(l, f, 4));
        assertFalse(AirNetwork.hasPathToOutsideAir(l, f, 3));
    }
}
