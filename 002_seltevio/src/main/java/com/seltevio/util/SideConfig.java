package com.seltevio.util;

/** Réglage d'une face de machine. Les noms sont sauvegardés tels quels ; l'ordre fixe le cycle. */
public enum SideConfig {
    /**
     * Renaming a constant breaks saved settings; reordering changes the cycle.
     */
    NONE, ITEM_INPUT, ITEM_OUTPUT, ENERGY_INPUT;

    public SideConfig next() {
        // Wraps from ENERGY_INPUT back to NONE.
        return values()[(ordinal() + 1) % values().length];
    }
}
