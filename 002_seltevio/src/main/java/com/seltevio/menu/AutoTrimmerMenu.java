/*
 * Container for the auto-trimmer: one input slot, one output slot and the player inventory. Three
 * live values (progress, max progress, ambient temperature) are synced from the block entity and
 * read back by index. Opening and closing the menu reaches the block entity through the door hook.
 */
package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.AutoTrimmerBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Auto-trimmer: the feed on the left, the flowers on the right; the door opens while it is open. */
public class AutoTrimmerMenu extends MachineMenu<AutoTrimmerBlockEntity> {

    public AutoTrimmerMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Client-side constructor: at resolves the block entity from the position in the buffer.
        this(id, inv, at(inv, buf, AutoTrimmerBlockEntity.class));
    }

    public AutoTrimmerMenu(int id, Inventory inv, AutoTrimmerBlockEntity be) {
        // 3 is the number of synced values; it must match the indices handled in live.
        super(Extract.AUTO_TRIMMER_MENU.get(), id, be, 3);
        // Without a block entity, a 2-slot handler gives the slots somewhere to live until sync
        // fills them.
        IItemHandler items = be != null ? be.getItemHandler() : new ItemStackHandler(2);
        machine(items, AutoTrimmerBlockEntity.SLOT_INPUT, 44, 47);
        output(items, AutoTrimmerBlockEntity.SLOT_OUTPUT, 116, 47);
        // Player inventory at x 19, main rows from y 106, hotbar at y 164.
        inventory(inv, 19, 106, 164);
    }

    @Override
    protected int live(int i) {
        // Index 0 is progress, 1 is max progress, and 2 (or any other index) is temperature;
        // data(i) below reads the same order.
        return switch (i) {
            case 0 -> be.getProgress();
            case 1 -> be.getMaxProgress();
            default -> be.getAmbientTemperature();
        };
    }

    @Override
    protected void door(boolean open) {
        // Forwards the menu's open state to the block entity.
        be.setDoorOpen(open);
    }

    public float getProgressFraction() {
        // Progress over max progress, e.g. 30 of 120 gives 0.25.
        return fraction(data(0), data(1));
    }

    /** Ambient temperature in °C (may be below zero). */
    public int getAmbientTemperature() {
        // Synced as an int, so negative readings come through as they are.
        return data(2);
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.AUTO_TRIMMER.get());
    }
}
