/*
 * Builds the vacuum oven's container from input and output slots, the player inventory and five
 * synced values, read by index in live(...): progress, maximum progress, stored energy, the vacuum
 * flag as 1 or 0, and the pending target. A menu button with id 0 asks the server-side block
 * entity to cycle its temperature. The getters let the screen read the same five values back.
 */
package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.VacuumOvenBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Four à vide : travail à gauche, produit à droite ; le cadran (bouton 0) change la cible. Porte ouverte tant que le menu l'est. */
public class VacuumOvenMenu extends MachineMenu<VacuumOvenBlockEntity> {

    public VacuumOvenMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, at(inv, buf, VacuumOvenBlockEntity.class));
    }

    public VacuumOvenMenu(int id, Inventory inv, VacuumOvenBlockEntity be) {
        // Five synced values, one per index 0 to 4 in live(...).
        super(Extract.VACUUM_OVEN_MENU.get(), id, be, 5);
        IItemHandler items = be != null ? be.getItemHandler() : new ItemStackHandler(2);
        machine(items, VacuumOvenBlockEntity.SLOT_INPUT, 44, 47);
        output(items, VacuumOvenBlockEntity.SLOT_OUTPUT, 132, 47);
        inventory(inv, 19, 118, 176);
    }

    @Override
    protected int live(int i) {
        return switch (i) {
            case 0 -> be.getProgress();
            case 1 -> be.getMaxProgress();
            case 2 -> be.getEnergyStored();
            case 3 -> be.isVacuumOk() ? 1 : 0;
            // Index 4 and above give the pending target, so the default branch covers the last
            // value.
            default -> be.getPendingTarget();
        };
    }

    @Override
    protected void door(boolean open) {
        be.setDoorOpen(open);
    }

    public float getProgressFraction() {
        return fraction(data(0), data(1));
    }

    /** Up to 100000 FE. */
    public int getEnergyStored() {
        return data(2);
    }

    public boolean isVacuumOk() {
        return data(3) != 0;
    }

    /** VacuumOvenBlockEntity.TARGET_*: -1 none, 0 crumble, 1 budder, 2 decarb. */
    public int getPendingTarget() {
        return data(4);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only the server side acts, and only on button 0; any other case returns false and
        // changes nothing.
        if (!server || id != 0) return false;
        be.cycleTemperature();
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.VACUUM_OVEN.get());
    }
}
