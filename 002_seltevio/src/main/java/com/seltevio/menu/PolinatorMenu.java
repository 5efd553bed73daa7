/*
 * Menu for the polinator: screen and input slots, a take-only pollen output and the player's
 * inventory. It syncs five values: progress and its maximum, energy, and activity and power flags
 * sent as 1 or 0. The screen reads them back through the getters, with progress turned into a
 * clamped fraction.
 */
package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.PolinatorBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Polinator: the sift screen and the flower on the left, the pollen on the right. */
public class PolinatorMenu extends MachineMenu<PolinatorBlockEntity> {

    public static final int SCREEN_X = 44, SCREEN_Y = 29;
    public static final int INPUT_X = 44, INPUT_Y = 65;
    public static final int OUTPUT_X = 132, OUTPUT_Y = 47;
    public static final int INV_X = 19, INV_Y = 118, HOTBAR_Y = 176;

    public PolinatorMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, at(inv, buf, PolinatorBlockEntity.class));
    }

    public PolinatorMenu(int id, Inventory inv, PolinatorBlockEntity be) {
        super(Extract.POLINATOR_MENU.get(), id, be, 5);
        // When the block entity is missing on the client, a local handler provides three slots,
        // one for each slot added below.
        IItemHandler items = be != null ? be.getItemHandler() : new ItemStackHandler(3);
        machine(items, PolinatorBlockEntity.SLOT_SCREEN, SCREEN_X, SCREEN_Y);
        machine(items, PolinatorBlockEntity.SLOT_INPUT, INPUT_X, INPUT_Y);
        output(items, PolinatorBlockEntity.SLOT_OUTPUT, OUTPUT_X, OUTPUT_Y);
        // Player slots come after the three machine slots, so indices 0 to 2 are the machine's and
        // shift-click moves stacks between the two groups.
        inventory(inv, INV_X, INV_Y, HOTBAR_Y);
    }

    @Override
    protected int live(int i) {
        return switch (i) {
            case 0 -> be.getProgress();
            case 1 -> be.getMaxProgress();
            case 2 -> be.getEnergyStored();
            case 3 -> be.isActive() ? 1 : 0;
            default -> be.isConnectedToPower() ? 1 : 0;
        };
    }

    public float getProgressFraction() {
        return fraction(data(0), data(1));
    }

    /** Out of PolinatorBlockEntity.CAPACITY (50000). */
    public int getEnergyStored() {
        return data(2);
    }

    public boolean isActive() {
        return data(3) != 0;
    }

    public boolean isConnectedToPower() {
        return data(4) != 0;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.POLINATOR.get());
    }
}
