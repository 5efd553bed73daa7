package com.seltevio.util;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * Helpers pour propager des fluides dans une chaine de machines. Generique sur la
 * classe du block entity voisin.
 */
public final class FluidChain {

    private FluidChain() {}

    /**
     * Equilibre partiellement le fluide avec chaque voisin du type donne : envoie
     * au plus la moitie de l'ecart vers un voisin moins rempli.
     *
     * @param selfTank      le tank de l'appelant
     * @param maxPerTick    plafond de transfert par voisin (millibuckets)
     * @param directions    les cotes a verifier
     * @param neighborClass le type de block entity voisin a caster
     * @param tankExtractor comment acceder au tank voisin depuis le caster
     */
    public static <T extends BlockEntity> void equalize(
            Level level,
            BlockPos pos,
            ModFluidTank selfTank,
            int maxPerTick,
            Direction[] directions,
            Class<T> neighborClass,
            Function<T, ModFluidTank> tankExtractor) {
        for (Direction dir : directions) {
            BlockEntity raw = level.getBlockEntity(pos.relative(dir));
            // An empty position yields null, which isInstance rejects.
            if (!neighborClass.isInstance(raw)) continue;

            ModFluidTank other = tankExtractor.apply(neighborClass.cast(raw));
            // Amounts are read again for every side. Earlier transfers in this loop lower what
            // later neighbors receive.
            int myAmt = selfTank.getFluidAmount();
            int otherAmt = other.getFluidAmount();
            int diff = myAmt - otherAmt;
            // A gap of 1 is skipped because half of it rounds down to zero. Only the fuller tank
            // pushes, so fluid never flows back toward this tank here.
            if (diff <= 1) continue;

            // A tank holding 1000 next to one holding 200, with maxPerTick 100, sends 100. A tank
            // holding 300 next to one holding 200 sends 50.
            int toTransfer = Math.min(maxPerTick, diff / 2);
            int space = other.getSpace();
            int actual = Math.min(toTransfer, space);
            if (actual <= 0) continue;

            FluidStack drained = selfTank.drain(actual, IFluidHandler.FluidAction.EXECUTE);
            if (drained.isEmpty()) continue;
            int filled = other.fill(drained, IFluidHandler.FluidAction.EXECUTE);
            // Whatever the neighbor refuses, such as a different fluid, is poured back into this
            // tank.
            if (filled < drained.getAmount()) {
                selfTank.fill(drained.copyWithAmount(drained.getAmount() - filled),
                        IFluidHandler.FluidAction.EXECUTE);
            }
        }
    }
}
