/*
 * Throttles client updates for a block entity: each tick call advances a counter, and on every
 * interval-th call the fingerprint of the watched values is compared with the last one seen, so a
 * server block update goes out only when it changed.
 */
package com.seltevio.util;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Synchronisation d'une machine vers les clients tous les N ticks, seulement si l'empreinte
 *  de l'état observé a changé. */
public class MachineSync {

    /** Intervalle par défaut, en ticks. */
    public static final int DEFAULT_INTERVAL = 5;

    private final int interval;
    private int timer = 0;
    private long lastFingerprint = Long.MIN_VALUE;

    public MachineSync() {
        this(DEFAULT_INTERVAL);
    }

    public MachineSync(int interval) {
        this.interval = interval;
    }

    public void tick(BlockEntity be, int watched) {
        tick(be, (long) watched);
    }

    public void tick(BlockEntity be, int first, int second) {
        // The second int is masked to 32 bits so a negative value, say -1, fills only the low half
        // instead of sign-extending over first.
        tick(be, ((long) first) << 32 | (second & 0xFFFFFFFFL));
    }

    public void tick(BlockEntity be, int first, int second, int third) {
        tick(be, ((((long) first) << 32 | (second & 0xFFFFFFFFL)) * 31L) + third);
    }

    private void tick(BlockEntity be, long fingerprint) {
        // With the default interval of 5, calls 1 to 4 return here and the fifth resets the timer
        // and compares.
        if (++timer < interval) return;
        timer = 0;
        if (fingerprint == lastFingerprint) return;
        lastFingerprint = fingerprint;
        Level level = be.getLevel();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(be.getBlockPos(), be.getBlockState(), be.getBlockState(), Block.UPDATE_ALL);
        }
    }
}
