/*
 * Decides whether a machine has working vacuum by reading the pump position stored in its
 * RaccordVide and checking the block entity at that position.
 */
package com.seltevio.util;

import com.seltevio.block.entity.VacuumPumpBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Verifie qu'une machine est reliee a une pompe a vide chargee et alimentee.
 */
public final class VacuumConnectivity {

    private VacuumConnectivity() {}

    public static boolean isConnectedToPoweredPump(Level level, BlockPos machine) {
        if (level == null) return false;
        BlockEntity raw = level.getBlockEntity(machine);
        if (!(raw instanceof RaccordVide.SousVide monitored)) return false;
        BlockPos pompe = monitored.raccordVide().pompe();
        if (pompe == null) return false;
        // An unloaded pump position returns false before its block entity is looked up, so it
        // counts as unpowered.
        if (!level.isLoaded(pompe)) return false;
        return level.getBlockEntity(pompe) instanceof VacuumPumpBlockEntity vp
                && vp.isConnectedToPower();
    }
}
