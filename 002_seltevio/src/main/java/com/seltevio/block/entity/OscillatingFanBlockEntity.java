package com.seltevio.block.entity;

import com.seltevio.Extract;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Oscillating fan: while it pays its energy each tick it is powered, and the client sweeps its head and spins its blade. */
public class OscillatingFanBlockEntity extends PoweredBlockEntity {

    public OscillatingFanBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.OSCILLATING_FAN_BE.get(), pos, state);
    }

    /** True while the fan paid its last tick; synced to the client (renderer, loop sound). */
    public boolean isPowered() {
        // Reads the flag that serverTick sets. It changes only when a tick's payment result
        // differs from the last one.
        return paidLastTick();
    }
}
