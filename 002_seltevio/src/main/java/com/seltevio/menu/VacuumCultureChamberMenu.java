/*
 * Builds the vacuum culture chamber's container with the same layout and synced values as the
 * plain vacuum chamber: input and output slots, the player inventory, progress, maximum progress
 * and a vacuum flag sent as 1 or 0. It also overrides door(...) to pass the open state straight to
 * the block entity's setDoorOpen.
 */
package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.VacuumCultureChamberBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Vacuum culture chamber: petri dish on the left, yeast on the right; the door opens while it is open. */
public class VacuumCultureChamberMenu extends MachineMenu<VacuumCultureChamberBlockEntity> {

    public VacuumCultureChamberMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, at(inv, buf, VacuumCultureChamberBlockEntity.class));
    }

    public VacuumCultureChamberMenu(int id, Inventory inv, VacuumCultureChamberBlockEntity be) {
        // Three synced values, matching indices 0 to 2 in live(...).
        super(Extract.VACUUM_CULTURE_CHAMBER_MENU.get(), id, be, 3);
        IItemHandler items = be != null ? be.getItemHandler() : new ItemStackHandler(2);
        machine(items, VacuumCultureChamberBlockEntity.SLOT_INPUT, 44, 47);
        output(items, VacuumCultureChamberBlockEntity.SLOT_OUTPUT, 132, 47);
        inventory(inv, 19, 118, 176);
    }

    @Override
    protected int live(int i) {
        return switch (i) {
            case 0 -> be.getProgress();
            case 1 -> be.getMaxProgress();
            // Index 2 and any larger index report the vacuum flag as 1 or 0, because data values
            // travel as ints.
            default -> be.isVacuumOk() ? 1 : 0;
        };
    }

    @Override
    protected void door(boolean open) {
        be.setDoorOpen(open);
    }

    public float getProgressFraction() {
        return fraction(data(0), data(1));
    }

    public boolean isVacuumOk() {
        return data(2) != 0;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.VACUUM_CULTURE_CHAMBER.get());
    }
}
