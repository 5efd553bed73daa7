package com.seltevio.presse;

import net.neoforged.neoforge.energy.EnergyStorage;

/**
 * Petite réserve d'énergie de la presse : elle se remplit de l'extérieur mais ne se vide que par
 * {@link #consommer(int)}. Chaque changement prévient le propriétaire.
 */
public class Courant extends EnergyStorage {

    /**
     * Called after every accepted receive and every successful consumption. Setting the level
     * through poser never calls it.
     */
    private final Runnable quandChange;

    public Courant(int capacite, Runnable quandChange) {
        // Reçoit au plus un dixième de la capacité par appel, et rien ne peut en être extrait.
        super(capacite, capacite / 10, 0, 0);
        this.quandChange = quandChange;
    }

    /** Pose directement la réserve, bornée entre 0 et la capacité. */
    public void poser(int valeur) {
        this.energy = Math.max(0, Math.min(valeur, this.capacity));
    }

    /** Retire {@code combien} si la réserve suffit, et prévient du changement. */
    public boolean consommer(int combien) {
        if (this.energy < combien) return false;
        this.energy -= combien;
        quandChange.run();
        return true;
    }

    public boolean suffit(int combien) {
        return this.energy >= combien;
    }

    @Override
    public int receiveEnergy(int propose, boolean simulation) {
        int recu = super.receiveEnergy(propose, simulation);
        // A simulated offer or one that stored nothing does not notify the owner.
        if (recu > 0 && !simulation) quandChange.run();
        return recu;
    }
}
