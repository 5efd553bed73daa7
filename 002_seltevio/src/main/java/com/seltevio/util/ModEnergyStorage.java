package com.seltevio.util;

import net.neoforged.neoforge.energy.EnergyStorage;

/**
 * Réserve d'énergie d'une machine (même idée que presse/Courant) : chaque réception acceptée et
 * chaque consommation réussie préviennent le propriétaire ; setEnergy, non.
 */
public class ModEnergyStorage extends EnergyStorage {

    private final Runnable onChanged;

    public ModEnergyStorage(int capacity, int maxReceive, int maxExtract, Runnable onChanged) {
        // Starts empty; a saved amount is set later through setEnergy.
        super(capacity, maxReceive, maxExtract, 0);
        this.onChanged = onChanged;
    }

    /** Pose la réserve, bornée entre 0 et la capacité (chargement NBT). */
    public void setEnergy(int value) {
        // Clamped: 150000 on a 100000 capacity becomes 100000, and -5 becomes 0.
        this.energy = Math.max(0, Math.min(value, this.capacity));
    }

    public boolean hasEnough(int amount) {
        return this.energy >= amount;
    }

    /** Retire {@code amount} seulement s'il est disponible en entier. */
    public boolean consume(int amount) {
        // Zero or a negative amount succeeds with no change and no notice to the owner.
        if (amount <= 0) return true;
        if (this.energy < amount) return false;
        this.energy -= amount;
        onChanged.run();
        return true;
    }

    @Override
    public int receiveEnergy(int toReceive, boolean simulate) {
        int received = super.receiveEnergy(toReceive, simulate);
        // Simulated and refused receptions do not notify the owner.
        if (received > 0 && !simulate) onChanged.run();
        return received;
    }
}
