package com.seltevio.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Température ambiante en °C, dérivée des blocs proches d'une machine. */
public final class AmbientTemperature {

    public static final int COLD = -5;
    public static final int NORMAL = 20;
    public static final int HOT = 30;

    /** La température ambiante n'est scrutée qu'à cette périodicité, par machine. */
    public static final int SCAN_INTERVAL = 60;

    /**
     * The scan covers an 11x11x11 cube, which is 1331 block reads. That is why it only runs every
     * SCAN_INTERVAL ticks.
     */
    private static final int SCAN_RADIUS = 5;

    private AmbientTemperature() {
    }

    /** Température ambiante dérivée des blocs proches : HOT si une source de feu, COLD si de la
     *  glace, NORMAL sinon. */
    public static int scan(Level level, BlockPos pos) {
        if (level == null) return NORMAL;
        boolean hot = false;
        boolean cold = false;
        var cursor = new BlockPos.MutableBlockPos();
        // The search stops at the first heat source, since heat takes priority over ice. Cold
        // never stops the loop.
        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS && !hot; dx++)
            for (int dy = -SCAN_RADIUS; dy <= SCAN_RADIUS && !hot; dy++)
                for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS && !hot; dz++) {
                    cursor.setWithOffset(pos, dx, dy, dz);
                    BlockState state = level.getBlockState(cursor);
                    if (state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE)
                            || state.is(Blocks.LAVA) || state.is(Blocks.MAGMA_BLOCK)) {
                        hot = true;
                    } else if (state.is(Blocks.ICE) || state.is(Blocks.PACKED_ICE) || state.is(Blocks.BLUE_ICE)) {
                        cold = true;
                    }
                }
        if (hot) return HOT;
        if (cold) return COLD;
        return NORMAL;
    }

    public static boolean isFreezing(int celsius) {
        // Zero counts as freezing, and so does COLD.
        return celsius <= 0;
    }
}
