package com.seltevio.block.entity;

import com.seltevio.Extract;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Pompe a vide : tant qu'elle paie son courant du tick, elle est alimentee et fait le vide dans
 * les machines qui lui sont raccordees (VacuumConnectivity lit {@link #isConnectedToPower()}).
 */
public class VacuumPumpBlockEntity extends PoweredBlockEntity {

    public VacuumPumpBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.VACUUM_PUMP_BE.get(), pos, state);
    }

    /** Vrai si la pompe a paye son dernier tick - synchronise au client (boucle sonore). */
    public boolean isConnectedToPower() {
        // Same flag as the fan's isPowered. Only serverTick updates it, and a client sees it after
        // the next resync.
        return paidLastTick();
    }
}
