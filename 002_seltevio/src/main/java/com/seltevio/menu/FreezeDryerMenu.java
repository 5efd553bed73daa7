/*
 * Builds the freeze dryer's screen: one input slot, one take-only output slot and the player's
 * inventory. It syncs three values, progress, its maximum and stored energy, which the screen
 * reads back as a fraction and an energy count. On the server, opening the menu opens the dryer's
 * door through door(true), and closing it shuts the door unless the block entity was removed.
 */
package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.FreezeDryerBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Freeze dryer: input on the left, the dried product on the right; the door opens while it is open. */
public class FreezeDryerMenu extends MachineMenu<FreezeDryerBlockEntity> {

    public FreezeDryerMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, at(inv, buf, FreezeDryerBlockEntity.class));
    }

    public FreezeDryerMenu(int id, Inventory inv, FreezeDryerBlockEntity be) {
        super(Extract.FREEZE_DRYER_MENU.get(), id, be, 3);
        // On the client with no block entity, a local two-slot handler lets the slots be built,
        // and their contents then come from the server's slot sync.
        IItemHandler items = be != null ? be.getItemHandler() : new ItemStackHandler(2);
        machine(items, FreezeDryerBlockEntity.SLOT_INPUT, 44, 44);
        output(items, FreezeDryerBlockEntity.SLOT_OUTPUT, 132, 44);
        inventory(inv, 19, 84, 142);
    }

    @Override
    protected int live(int i) {
        return switch (i) {
            case 0 -> be.getProgress();
            case 1 -> be.getMaxProgress();
            default -> be.getEnergyStored();
        };
    }

    @Override
    protected void door(boolean open) {
        be.setDoorOpen(open);
    }

    public float getProgressFraction() {
        return fraction(data(0), data(1));
    }

    /** Up to 60000 FE. */
    public int getEnergyStored() {
        return data(2);
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.FREEZE_DRYER.get());
    }
}
