package com.seltevio.item;

import com.seltevio.registry.ModDataComponents;

import net.minecraft.world.item.ItemStack;

/** Cycle de vie de la cellule glacée, partagé entre le tick qui la vide et la barre qui la montre. */
public final class IceCells {

    /** Durée de vie d'une cellule neuve, en tics (une heure). */
    public static final int LIFETIME_TICKS = 72_000;

    /** Intervalle de fonte, en tics. */
    public static final int DRAIN_INTERVAL = 20;

    private IceCells() {}

    /** Tics de glace restants. Absent du composant : cellule neuve, pleine. */
    public static int remaining(ItemStack cell) {
        Integer ticks = cell.get(ModDataComponents.CELL_TICKS.get());
        // A missing component counts as full; negative stored values are read as 0.
        return ticks == null ? LIFETIME_TICKS : Math.max(0, ticks);
    }

    /**
     * Fond la glace de {@code ticks} tics. Rend vrai si la cellule est épuisée.
     */
    public static boolean drain(ItemStack cell, int ticks) {
        int left = remaining(cell) - ticks;
        // Draining past zero stores 0 rather than a negative value and reports the cell as spent.
        if (left <= 0) {
            cell.set(ModDataComponents.CELL_TICKS.get(), 0);
            return true;
        }
        // Writing the value, even when it equals the old one, puts the component on the stack, so
        // it no longer reads as new.
        cell.set(ModDataComponents.CELL_TICKS.get(), left);
        return false;
    }
}
