/*
 * Menu for the iron tank: the fertilizer slot and the player's inventory, plus four synced values:
 * the water and fertilized-water levels, conversion progress in thousandths, and the inlet face.
 * The client rebuilds the inlet Direction from its index and derives the outlet as its opposite.
 */
package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.IronTankBlockEntity;

import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Iron tank: the fertilizer slot, the water and fertilized-water tanks, the conversion. */
public class IronTankMenu extends MachineMenu<IronTankBlockEntity> {

    public static final int FERTILIZER_X = 44, FERTILIZER_Y = 47;
    public static final int INV_X = 19, INV_Y = 118, HOTBAR_Y = 176;

    public IronTankMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, at(inv, buf, IronTankBlockEntity.class));
    }

    public IronTankMenu(int id, Inventory inv, IronTankBlockEntity be) {
        super(Extract.IRON_TANK_MENU.get(), id, be, 4);
        // With no block entity, a local one-slot handler holds what the server syncs into the
        // fertilizer slot.
        IItemHandler items = be != null ? be.getItemHandler() : new ItemStackHandler(1);
        machine(items, IronTankBlockEntity.SLOT_FERTILIZER, FERTILIZER_X, FERTILIZER_Y);
        inventory(inv, INV_X, INV_Y, HOTBAR_Y);
    }

    @Override
    protected int live(int i) {
        return switch (i) {
            case 0 -> be.getWaterStored();
            case 1 -> be.getFertilizedStored();
            // Progress from 0 to 1 is sent as an integer in thousandths; for example 0.4567 rounds
            // to 457, which getProgressFraction turns back into 0.457.
            case 2 -> Math.round(be.getConversionProgress() * 1000f);
            // A missing inlet side is sent as -1, outside the 0 to 5 range of Direction data
            // values, so the client can tell it apart.
            default -> be.getInputSide() != null ? be.getInputSide().get3DDataValue() : -1;
        };
    }

    /** Out of IronTankBlockEntity.WATER_CAPACITY (12000). */
    public int getWaterStored() {
        return data(0);
    }

    /** Out of IronTankBlockEntity.FERTILIZED_CAPACITY (12000). */
    public int getFertilizedStored() {
        return data(1);
    }

    public float getProgressFraction() {
        return data(2) / 1000f;
    }

    /** The water inlet face, or null until water has been piped in. */
    public Direction getInputSide() {
        return data(3) < 0 ? null : Direction.from3DDataValue(data(3));
    }

    /** The fertilized-water outlet, opposite the inlet, or null. */
    public Direction getOutputSide() {
        Direction in = getInputSide();
        return in != null ? in.getOpposite() : null;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.IRON_TANK.get());
    }
}
