package com.seltevio.util;

import com.crops.cannabis.CannabisCropBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Helpers pour faire avancer les cultures et reperer les plants de cannabis.
 */
public final class CropBoost {

    private CropBoost() {}

    /**
     * Incremente d'un cran l'age d'un bloc si c'est une culture qui n'est pas deja
     * a maturite. No-op pour n'importe quoi d'autre.
     */
    public static void bumpAge(Level level, BlockPos pos, BlockState state) {
        if (!(state.getBlock() instanceof CropBlock crop)) return;
        // Through the crop's own age property, which a subclass may declare in place of AGE.
        int age = crop.getAge(state);
        int max = crop.getMaxAge();
        if (age < max) {
            // Each call advances the crop by one stage. A mature crop is left untouched.
            level.setBlockAndUpdate(pos, crop.getStateForAge(age + 1));
        }
    }

    /**
     * Renvoie la liste des positions de culture de cannabis dans le cube de rayon
     * donne autour du centre, centre exclu.
     */
    public static List<BlockPos> scanCannabisInRadius(Level level, BlockPos center, int radius) {
        List<BlockPos> out = new ArrayList<>();
        // The cube is 2*radius+1 blocks on a side. Radius 2 gives 125 positions, or 124 without
        // the center. Radius 0 gives an empty list.
        for (BlockPos pos : BlockPos.betweenClosed(
                center.offset(-radius, -radius, -radius),
                center.offset(radius, radius, radius))) {
            if (pos.equals(center)) continue;
            if (level.getBlockState(pos).getBlock() instanceof CannabisCropBlock) {
                // betweenClosed reuses one mutable position, so each hit must be copied before it
                // is stored.
                out.add(pos.immutable());
            }
        }
        return out;
    }
}
