package com.seltevio.util;

import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Lissage de l'énergie entre voisins : à chaque appel, le bloc transfère la moitié de l'écart
 *  (bornée par maxTransfer) vers chaque voisin du type donné moins rempli que lui — l'énergie
 *  se propage ainsi de bloc en bloc depuis la source. */
public final class EnergyChain {

    private EnergyChain() {
    }

    public static <T extends BlockEntity> void equalize(Level level, BlockPos pos, ModEnergyStorage energy,
                                                        int maxTransfer, Class<T> neighborType,
                                                        Function<T, ModEnergyStorage> neighborEnergy) {
        equalize(level, pos, energy, maxTransfer, neighborType, neighborEnergy, neighbor -> true);
    }

    public static <T extends BlockEntity> void equalize(Level level, BlockPos pos, ModEnergyStorage energy,
                                                        int maxTransfer, Class<T> neighborType,
                                                        Function<T, ModEnergyStorage> neighborEnergy,
                                                        Predicate<T> neighborFilter) {
        for (Direction dir : Direction.values()) {
            BlockEntity neighborBe = level.getBlockEntity(pos.relative(dir));
            // A neighbour of the wrong type or one rejected by the filter is skipped, so each face
            // is looked at at most once.
            if (!neighborType.isInstance(neighborBe) || !neighborFilter.test(neighborType.cast(neighborBe))) continue;
            ModEnergyStorage neighborStorage = neighborEnergy.apply(neighborType.cast(neighborBe));

            int diff = energy.getEnergyStored() - neighborStorage.getEnergyStored();
            // A gap of 1 is left alone because diff/2 would be 0. This avoids endless exchanges of
            // a single unit.
            if (diff > 1) {
                // Half the gap brings the two values level without overshooting. For example, 1000
                // vs 200 moves 400 if maxTransfer allows it.
                int transfer = Math.min(maxTransfer, diff / 2);
                int accepted = neighborStorage.receiveEnergy(transfer, false);
                // Only what the neighbour really accepted is taken away, so no energy is lost when
                // the neighbour is full.
                if (accepted > 0) {
                    energy.consume(accepted);
                }
            }
        }
    }
}
