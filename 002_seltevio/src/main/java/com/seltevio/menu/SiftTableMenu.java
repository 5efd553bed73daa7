/*
 * Menu for the sift table: screen and flower slots, a take-only pollen output and the player's
 * inventory, with three synced values: progress, its maximum and the ambient temperature. Nothing
 * here deals with energy, and the screen reads progress as a clamped fraction.
 */
package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.SiftTableBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Sift table (opened at its main half): screen and flower on the left, pollen on the right; no power. */
public class SiftTableMenu extends MachineMenu<SiftTableBlockEntity> {

    public static final int SCREEN_X = 44, SCREEN_Y = 29;
    public static final int INPUT_X = 44, INPUT_Y = 65;
    public static final int OUTPUT_X = 132, OUTPUT_Y = 47;
    public static final int INV_X = 19, INV_Y = 118, HOTBAR_Y = 176;

    public SiftTableMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, at(inv, buf, SiftTableBlockEntity.class));
    }

    public SiftTableMenu(int id, Inventory inv, SiftTableBlockEntity be) {
        // Three values: cases 0 and 1 plus the default, which carries the temperature at index 2.
        super(Extract.SIFT_TABLE_MENU.get(), id, be, 3);
        // With no block entity on the client, a local three-slot handler only receives what the
        // server syncs.
        IItemHandler items = be != null ? be.getItemHandler() : new ItemStackHandler(3);
        machine(items, SiftTableBlockEntity.SLOT_SCREEN, SCREEN_X, SCREEN_Y);
        machine(items, SiftTableBlockEntity.SLOT_INPUT, INPUT_X, INPUT_Y);
        output(items, SiftTableBlockEntity.SLOT_OUTPUT, OUTPUT_X, OUTPUT_Y);
        inventory(inv, INV_X, INV_Y, HOTBAR_Y);
    }

    @Override
    protected int live(int i) {
        return switch (i) {
            case 0 -> be.getProgress();
            case 1 -> be.getMaxProgress();
            default -> be.getAmbientTemperature();
        };
    }

    /**
     * For example, progress 30 of a maximum of 120 gives 0.25; a maximum of 0 or less gives 0, and
     * overshoot is clamped to 1.
     */
    public float getProgressFraction() {
        return fraction(data(0), data(1));
    }

    /** Ambient temperature in °C (not saved by the block entity, so only known through here). */
    public int getAmbientTemperature() {
        return data(2);
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.SIFT_TABLE.get());
    }
}
