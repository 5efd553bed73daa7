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
        Hote.niveau().setBlockAndUpdate(p, Extract.INLINE_DUCT_FAN.get().defaultBlockState().setValue(InlineDuctFanBlock.AXIS, Direction.Axis.Y));
    }

    @Test
    void laGaineDuVentilateurMeneAuCielDansLaLongueurPermise() {
        Level l = Hote.niveau();
        BlockPos f = Hote.coin();
        ventilateur(f);
        for (int i = 1; i <= 3; i++) pose(f.above(i), true);
        assertTrue(AirNetwork.isDuctAttached(l, f));
        // The search holds the fan and three ducts: four positions are enough, three are not.
        assertTrue(AirNetwork.hasPathToOutsideAir(l, f, 4));
        assertFalse(AirNetwork.hasPathToOutsideAir(l, f, 3));
        pose(f.above(4), false);
        assertFalse(AirNetwork.hasPathToOutsideAir(l, f, 64), "a capped duct sees no sky");
    }

    @Test
    void leVentilateurNeSouffleQueSurSonAxeLesGainesPartout() {
        Level l = Hote.niveau();
        BlockPos f = Hote.coin();
        ventilateur(f);
        pose(f.above(2), false);
        pose(f.east(), true);
        assertFalse(AirNetwork.isDuctAttached(l, f), "a duct beside a Y fan is off its axis");
        assertFalse(AirNetwork.hasPathToOutsideAir(l, f, 64));
        pose(f.above(), true);
        pose(f.above().east(), true);
        assertTrue(AirNetwork.isDuctAttached(l, f));
        assertTrue(AirNetwork.hasPathToOutsideAir(l, f, 64), "a covered duct turns sideways to the sky");
    }
}
