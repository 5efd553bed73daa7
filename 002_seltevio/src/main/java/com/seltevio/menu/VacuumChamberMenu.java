/*
 * Builds the vacuum chamber's container from one machine input slot, one output slot and the
 * player inventory, plus three synced values: progress, its maximum, and a vacuum flag sent as 1
 * or 0. The screen reads these back as a progress fraction and a boolean. The menu stays valid
 * only while the player can still reach a vacuum chamber block.
 */
package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.VacuumChamberBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Vacuum chamber: raw BHO oil on the left, shatter on the right. */
public class VacuumChamberMenu extends MachineMenu<VacuumChamberBlockEntity> {

    public VacuumChamberMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // The buffer form resolves the block entity with at(...) and hands it to the main
        // constructor, which copes with a null result.
        this(id, inv, at(inv, buf, VacuumChamberBlockEntity.class));
    }

    public VacuumChamberMenu(int id, Inventory inv, VacuumChamberBlockEntity be) {
        super(Extract.VACUUM_CHAMBER_MENU.get(), id, be, 3);
        // With no block entity, a new empty two-slot handler keeps the slot layout the same.
        IItemHandler items = be != null ? be.getItemHandler() : new ItemStackHandler(2);
        machine(items, VacuumChamberBlockEntity.SLOT_INPUT, 44, 47);
        output(items, VacuumChamberBlockEntity.SLOT_OUTPUT, 132, 47);
        inventory(inv, 19, 118, 176);
    }

    @Override
    protected int live(int i) {
        return switch (i) {
            case 0 -> be.getProgress();
            case 1 -> be.getMaxProgress();
            default -> be.isVacuumOk() ? 1 : 0;
        };
    }

    public float getProgressFraction() {
        return fraction(data(0), data(1));
    }

    public boolean isVacuumOk() {
        return data(2) != 0;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.VACUUM_CHAMBER.get());
    }
}
