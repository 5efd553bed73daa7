/*
 * Menu for the plasma static machine: an input slot, a take-only output slot and the player's
 * inventory, with four synced values: progress, its maximum, energy and a running flag. On the
 * server, opening the menu opens the machine's door, and closing it shuts the door unless the
 * block entity has been removed.
 */
package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.PlasmaStaticBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Plasma static: pollen or bubble hash in, plasma-static pollen out; the door opens while it is open. */
public class PlasmaStaticMenu extends MachineMenu<PlasmaStaticBlockEntity> {

    public static final int INPUT_X = 44, INPUT_Y = 47;
    public static final int OUTPUT_X = 132, OUTPUT_Y = 47;
    public static final int INV_X = 19, INV_Y = 118, HOTBAR_Y = 176;

    public PlasmaStaticMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, at(inv, buf, PlasmaStaticBlockEntity.class));
    }

    public PlasmaStaticMenu(int id, Inventory inv, PlasmaStaticBlockEntity be) {
        super(Extract.PLASMA_STATIC_MENU.get(), id, be, 4);
        IItemHandler items = be != null ? be.getItemHandler() : new ItemStackHandler(2);
        machine(items, PlasmaStaticBlockEntity.SLOT_INPUT, INPUT_X, INPUT_Y);
        // The output refuses placement, so neither the player nor shift-click can put items there,
        // but taking is still allowed.
        output(items, PlasmaStaticBlockEntity.SLOT_OUTPUT, OUTPUT_X, OUTPUT_Y);
        inventory(inv, INV_X, INV_Y, HOTBAR_Y);
    }

    @Override
    protected int live(int i) {
        return switch (i) {
            case 0 -> be.getProgress();
            case 1 -> be.getMaxProgress();
            case 2 -> be.getEnergyStored();
            default -> be.isRunning() ? 1 : 0;
        };
    }

    @Override
    protected void door(boolean open) {
        // Called only on the server, where be is known to be non-null.
        be.setDoorOpen(open);
    }

    public float getProgressFraction() {
        // For example, progress 50 of 200 gives 0.25, and a maximum of 0 gives 0.
        return fraction(data(0), data(1));
    }

    /** Out of PlasmaStaticBlockEntity.CAPACITY (32000). */
    public int getEnergyStored() {
        return data(2);
    }

    public boolean isRunning() {
        return data(3) != 0;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.PLASMA_STATIC.get());
    }
}
