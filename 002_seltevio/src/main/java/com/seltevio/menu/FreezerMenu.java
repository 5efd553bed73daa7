package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.FreezerBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Freezer: the 3×9 storage grid, the ice cell under it; the door opens while it is open.
 * Per-slot freezing is read from the block entity (getFreezeProgress), like the drying rack.
 */
public class FreezerMenu extends MachineMenu<FreezerBlockEntity> {

    /** Grid slot i at (GRID_X + (i % 9) * 18, GRID_Y + (i / 9) * 18); the right edge (x ≥ 174) is left for gauges. */
    public static final int GRID_X = 10, GRID_Y = 20;
    public static final int ICE_CELL_X = 10, ICE_CELL_Y = 78;
    public static final int INV_X = 19, INV_Y = 118, HOTBAR_Y = 176;

    public FreezerMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, at(inv, buf, FreezerBlockEntity.class));
    }

    public FreezerMenu(int id, Inventory inv, FreezerBlockEntity be) {
        // Five values: 0 energy, 1 water, 2 ice progress, 3 running, 4 ice cell. live and the
        // getters use the same indices.
        super(Extract.FREEZER_MENU.get(), id, be, 5);
        // Sized SLOT_ICE_CELL + 1 so the ice cell index is in range without a block entity.
        IItemHandler items = be != null ? be.getItemHandler() : new ItemStackHandler(FreezerBlockEntity.SLOT_ICE_CELL + 1);
        // Nine per row, so slot 10 is column 1, row 1, at (28, 38).
        for (int i = 0; i < FreezerBlockEntity.STORAGE_SLOTS; i++)
            machine(items, i, GRID_X + i % 9 * 18, GRID_Y + i / 9 * 18);
        machine(items, FreezerBlockEntity.SLOT_ICE_CELL, ICE_CELL_X, ICE_CELL_Y);
        inventory(inv, INV_X, INV_Y, HOTBAR_Y);
    }

    @Override
    protected int live(int i) {
        return switch (i) {
            case 0 -> be.getEnergyStored();
            case 1 -> be.getWaterStored();
            // The 0..1 fraction travels as thousandths to fit an int: 0.4567 becomes 457 and reads
            // back as 0.457.
            case 2 -> Math.round(be.getIceProgress() * 1000f);
            case 3 -> be.isRunning() ? 1 : 0;
            // Index 4 and any higher index.
            default -> be.hasIceCell() ? 1 : 0;
        };
    }

    @Override
    protected void door(boolean open) {
        be.setDoorOpen(open);
    }

    /** Out of FreezerBlockEntity.CAPACITY (32000). */
    public int getEnergyStored() {
        return data(0);
    }

    /** Out of FreezerBlockEntity.WATER_CAPACITY (8000). */
    public int getWaterStored() {
        return data(1);
    }

    /** 0..1 of the current ice batch. */
    public float getIceProgress() {
        return data(2) / 1000f;
    }

    public boolean isRunning() {
        return data(3) != 0;
    }

    public boolean hasIceCell() {
        return data(4) != 0;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.FREEZER.get());
    }
}
