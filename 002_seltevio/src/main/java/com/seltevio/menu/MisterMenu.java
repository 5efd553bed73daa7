/*
 * Menu for the mister: a fertilizer slot, a water-bucket slot and the player's inventory, with
 * five synced values. These are energy, stored water, fertilizer charges, and two flags for
 * whether the water is fertilized and whether the mister is active. The flags are sent as 1 or 0
 * and read back as booleans.
 */
package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.MisterBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Mister: the fertilizer and water-bucket slots, energy, water and fertilizer charges. */
public class MisterMenu extends MachineMenu<MisterBlockEntity> {

    public static final int FERTILIZER_X = 44, FERTILIZER_Y = 47;
    public static final int BUCKET_X = 132, BUCKET_Y = 47;
    public static final int INV_X = 19, INV_Y = 118, HOTBAR_Y = 176;

    public MisterMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, at(inv, buf, MisterBlockEntity.class));
    }

    public MisterMenu(int id, Inventory inv, MisterBlockEntity be) {
        // Five values, matching cases 0 to 3 plus the default in live; an index of 4 or more
        // always lands on isActive.
        super(Extract.MISTER_MENU.get(), id, be, 5);
        // Without a block entity, a local two-slot handler lets both slots exist and receive the
        // server's contents.
        IItemHandler items = be != null ? be.getItemHandler() : new ItemStackHandler(2);
        machine(items, MisterBlockEntity.SLOT_FERTILIZER, FERTILIZER_X, FERTILIZER_Y);
        machine(items, MisterBlockEntity.SLOT_WATER_BUCKET, BUCKET_X, BUCKET_Y);
        // Shift-clicking from the player's inventory tries both machine slots in order, each only
        // if it accepts the stack.
        inventory(inv, INV_X, INV_Y, HOTBAR_Y);
    }

    @Override
    protected int live(int i) {
        return switch (i) {
            case 0 -> be.getEnergyStored();
            case 1 -> be.getWaterStored();
            case 2 -> be.getFertilizerCharges();
            case 3 -> be.isFertilizedWater() ? 1 : 0;
            default -> be.isActive() ? 1 : 0;
        };
    }

    /** Out of MisterBlockEntity.CAPACITY (32000). */
    public int getEnergyStored() {
        return data(0);
    }

    /** Out of MisterBlockEntity.WATER_CAPACITY (4000). */
    public int getWaterStored() {
        return data(1);
    }

    /** Out of MisterBlockEntity.MAX_FERTILIZER_CHARGES (64). */
    public int getFertilizerCharges() {
        return data(2);
    }

    public boolean isFertilizedWater() {
        return data(3) != 0;
    }

    public boolean isActive() {
        return data(4) != 0;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.MISTER.get());
    }
}
