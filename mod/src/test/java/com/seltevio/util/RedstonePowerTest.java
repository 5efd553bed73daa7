/*
 * Checks RedstonePower.tryConvert on one slot and a buffer sized for one redstone block plus one
 * dust. A block is consumed only when the buffer has room for its whole value. Each call uses at
 * most one block, and an item with no fuel value stays untouched.
 */
package com.seltevio.util;

import static com.seltevio.util.RedstonePower.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.ItemStackHandler;
import org.junit.jupiter.api.Test;

class RedstonePowerTest {

    @Test
    void unBlocAttendLaPlaceDeSesNeufPoudres() {
        // The capacity is one block's worth plus one dust's worth, so free room depends on how
        // many dusts are already stored.
        ModEnergyStorage e = new ModEnergyStorage(FE_PER_BLOCK + FE_PER_DUST, 1000, 0, () -> {});
        ItemStackHandler slot = new ItemStackHandler(1);
        slot.setStackInSlot(0, new ItemStack(Items.REDSTONE_BLOCK, 2));
        // With two dusts stored, the free room is one block minus one dust, short of a whole
        // block, so nothing is taken.
        e.setEnergy(2 * FE_PER_DUST);
        tryConvert(slot, 0, e);
        assertEquals(2, slot.getStackInSlot(0).getCount(), "room for 8 dust only: the block waits");
        // With one dust stored, the room is exactly one block: one block is used and the buffer
        // ends full.
        e.setEnergy(FE_PER_DUST);
        tryConvert(slot, 0, e);
        assertEquals(1, slot.getStackInSlot(0).getCount());
        assertEquals(e.getMaxEnergyStored(), e.getEnergyStored());
        e.setEnergy(0);
        // With an empty buffer the second block fits, leaving the slot empty.
        tryConvert(slot, 0, e);
        assertTrue(slot.getStackInSlot(0).isEmpty());
        slot.setStackInSlot(0, new ItemStack(Items.SUGAR, 3));
        tryConvert(slot, 0, e);
        assertEquals(3, slot.getStackInSlot(0).getCount(), "no fuel value");
    }
}
