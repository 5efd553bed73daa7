/*
 * Menu for the hydraulic press: one input slot plus the player's inventory, and a single synced
 * value, the press stage, which the screen reads through getPressStage. Button 0 asks the block
 * entity for one stroke on the server.
 */
package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.HydraulicPressBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Hydraulic press: one slot pressed in place; button 0 is one stroke. */
public class HydraulicPressMenu extends MachineMenu<HydraulicPressBlockEntity> {

    public HydraulicPressMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, at(inv, buf, HydraulicPressBlockEntity.class));
    }

    public HydraulicPressMenu(int id, Inventory inv, HydraulicPressBlockEntity be) {
        super(Extract.HYDRAULIC_PRESS_MENU.get(), id, be, 1);
        // On the client with no block entity, a local one-slot handler only mirrors the server's
        // slot sync.
        IItemHandler items = be != null ? be.getItemHandler() : new ItemStackHandler(1);
        machine(items, HydraulicPressBlockEntity.SLOT_INPUT, 80, 40);
        inventory(inv, 19, 118, 176);
    }

    @Override
    protected int live(int i) {
        // Only one value is synced (count 1 in the constructor), so the index is ignored.
        return be.getPressStage();
    }

    /** 0..MAX_STAGE (4). */
    public int getPressStage() {
        return data(0);
    }

    /** The block entity checks itself whether a stroke can run. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (!server || id != 0) return false;
        be.serverPress();
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.HYDRAULIC_PRESS.get());
    }
}
