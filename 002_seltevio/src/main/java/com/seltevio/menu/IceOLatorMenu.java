/*
 * Menu shared by the home and industriel Ice-O-Lators: five machine slots, a take-only output, the
 * player's inventory, and eight synced values covering progress, two tanks with their capacities,
 * energy and temperature. Capacities are synced alongside the levels, so the screen can scale its
 * gauges for either variant from the data alone.
 */
package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.IceOLatorBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Ice-O-Lator, home and industriel (the capacities come from the block entity's Reglage). */
public class IceOLatorMenu extends MachineMenu<IceOLatorBlockEntity> {

    public IceOLatorMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, at(inv, buf, IceOLatorBlockEntity.class));
    }

    public IceOLatorMenu(int id, Inventory inv, IceOLatorBlockEntity be) {
        // Eight values, matching cases 0 through 6 plus the default in live; adding a value means
        // raising this count and adding a case.
        super(Extract.ICE_O_LATOR_MENU.get(), id, be, 8);
        IItemHandler items = be != null ? be.getItemHandler() : new ItemStackHandler(6);
        machine(items, IceOLatorBlockEntity.SLOT_SCREEN, 62, 24);
        machine(items, IceOLatorBlockEntity.SLOT_INPUT, 62, 42);
        machine(items, IceOLatorBlockEntity.SLOT_ICE, 62, 88);
        machine(items, IceOLatorBlockEntity.SLOT_BUCKET, 24, 42);
        machine(items, IceOLatorBlockEntity.SLOT_REDSTONE, 152, 42);
        output(items, IceOLatorBlockEntity.SLOT_OUTPUT, 108, 88);
        // Player rows at y 134, 152 and 170, hotbar at 192, all starting at x 19.
        inventory(inv, 19, 134, 192);
    }

    @Override
    protected int live(int i) {
        return switch (i) {
            case 0 -> be.getProgress();
            case 1 -> be.getMaxProgress();
            case 2 -> be.getMainTankStored();
            case 3 -> be.getMainTankCapacity();
            case 4 -> be.getInputTankStored();
            case 5 -> be.getInputTankCapacity();
            case 6 -> be.getEnergyStored();
            default -> be.getCurrentTemp();
        };
    }

    /**
     * Progress over maximum, clamped to 1, and 0 while the maximum is 0 or less; for example 45 of
     * 180 gives 0.25.
     */
    public float getProgressFraction() {
        return fraction(data(0), data(1));
    }

    public int getMainTankStored() {
        return data(2);
    }

    public int getMainTankCapacity() {
        return data(3);
    }

    public int getInputTankStored() {
        return data(4);
    }

    public int getInputTankCapacity() {
        return data(5);
    }

    public int getEnergyStored() {
        return data(6);
    }

    public int getCurrentTemp() {
        return data(7);
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays valid if the block at the position is either variant.
        return stillValid(access, player, Extract.ICE_O_LATOR.get())
                || stillValid(access, player, Extract.ICE_O_LATOR_INDUSTRIEL.get());
    }
}
