/*
 * Container for the drying rack: SLOTS machine slots in one row, plus the player inventory. No
 * values are synced through the menu.
 */
package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.DryingRackBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Drying rack: four slots in a row; the screen reads each slot's drying from the block entity. */
public class DryingRackMenu extends MachineMenu<DryingRackBlockEntity> {

    public DryingRackMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Client-side constructor; at resolves the block entity from the position in the buffer.
        this(id, inv, at(inv, buf, DryingRackBlockEntity.class));
    }

    public DryingRackMenu(int id, Inventory inv, DryingRackBlockEntity be) {
        super(Extract.DRYING_RACK_MENU.get(), id, be, 0);
        IItemHandler items = be != null ? be.getItemHandler() : new ItemStackHandler(DryingRackBlockEntity.SLOTS);
        // Slots are 28 pixels apart from x 44, so with four slots they sit at 44, 72, 100 and 128,
        // all at y 40.
        for (int i = 0; i < DryingRackBlockEntity.SLOTS; i++) machine(items, i, 44 + i * 28, 40);
        // Player inventory at x 19, rows from y 84, hotbar at y 142.
        inventory(inv, 19, 84, 142);
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.DRYING_RACK.get());
    }
}
