/*
 * Container for the fertilizer machine: two input slots side by side, an output slot centred below
 * them, and the player inventory. Three live values are synced: progress, max progress and stored
 * energy. The getters read them back by the same indices.
 */
package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.FertilizerMachineBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Fertilizer machine: organic matter and bone meal on top, the fertilizer below. */
public class FertilizerMachineMenu extends MachineMenu<FertilizerMachineBlockEntity> {

    public FertilizerMachineMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Client-side constructor; at resolves the block entity from the position in the buffer.
        this(id, inv, at(inv, buf, FertilizerMachineBlockEntity.class));
    }

    public FertilizerMachineMenu(int id, Inventory inv, FertilizerMachineBlockEntity be) {
        super(Extract.FERTILIZER_MACHINE_MENU.get(), id, be, 3);
        IItemHandler items = be != null ? be.getItemHandler() : new ItemStackHandler(3);
        machine(items, FertilizerMachineBlockEntity.SLOT_ORGANIC, 44, 20);
        machine(items, FertilizerMachineBlockEntity.SLOT_BONEMEAL, 116, 20);
        output(items, FertilizerMachineBlockEntity.SLOT_OUTPUT, 80, 58);
        // Player inventory starts at x 8 here rather than 19; rows from y 118, hotbar at y 176.
        inventory(inv, 8, 118, 176);
    }

    @Override
    protected int live(int i) {
        // Index 0 is progress, 1 is max progress, 2 (or any other index) is energy; the getters
        // below rely on this order.
        return switch (i) {
            case 0 -> be.getProgress();
            case 1 -> be.getMaxProgress();
            default -> be.getEnergyStored();
        };
    }

    public float getProgressFraction() {
        // Progress over max progress, e.g. 50 of 200 gives 0.25.
        return fraction(data(0), data(1));
    }

    public int getEnergyStored() {
        return data(2);
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.FERTILIZER_MACHINE.get());
    }
}
