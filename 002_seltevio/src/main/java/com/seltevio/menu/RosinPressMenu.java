/*
 * Menu for the rosin press: bag, flower and take-only output slots with the player's inventory,
 * and one synced value, the press stage. Button 0 runs one stroke on the server. canPress asks the
 * block entity directly, which also works on the client because the slot contents are synced.
 */
package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.RosinPressBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Rosin press: bag, flowers, rosin; button 0 is one stroke (twin of the hydraulic press). */
public class RosinPressMenu extends MachineMenu<RosinPressBlockEntity> {

    public static final int BAG_X = 44, BAG_Y = 40;
    public static final int FLOWER_X = 80, FLOWER_Y = 40;
    public static final int OUTPUT_X = 132, OUTPUT_Y = 40;
    public static final int INV_X = 19, INV_Y = 118, HOTBAR_Y = 176;

    public RosinPressMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, at(inv, buf, RosinPressBlockEntity.class));
    }

    public RosinPressMenu(int id, Inventory inv, RosinPressBlockEntity be) {
        super(Extract.ROSIN_PRESS_MENU.get(), id, be, 1);
        // Without a block entity, a local three-slot handler receives the server's slot contents.
        IItemHandler items = be != null ? be.getItemHandler() : new ItemStackHandler(3);
        machine(items, RosinPressBlockEntity.SLOT_BAG, BAG_X, BAG_Y);
        machine(items, RosinPressBlockEntity.SLOT_FLOWER, FLOWER_X, FLOWER_Y);
        output(items, RosinPressBlockEntity.SLOT_OUTPUT, OUTPUT_X, OUTPUT_Y);
        inventory(inv, INV_X, INV_Y, HOTBAR_Y);
    }

    @Override
    protected int live(int i) {
        // Only one value exists, so every index returns the stage.
        return be.getPressStage();
    }

    /** 0..RosinPressBlockEntity.MAX_STAGE (4). */
    public int getPressStage() {
        return data(0);
    }

    /** Bag present, enough flowers, room for the rosin: the slots are synced, so the client can ask. */
    public boolean canPress() {
        // Returns false when the client found no block entity at the position.
        return be != null && be.canPress();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Acts only on the server and only for button 0; anything else returns false and changes
        // nothing.
        if (!server || id != 0) return false;
        be.serverPress();
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.ROSIN_PRESS.get());
    }
}
