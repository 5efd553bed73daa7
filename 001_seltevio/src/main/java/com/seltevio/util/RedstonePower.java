package com.seltevio.util;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.ItemStackHandler;

/** Valeur énergétique de la redstone utilisée comme carburant : 10 000 FE la poudre,
 *  9 fois plus le bloc. */
public final class RedstonePower {

    public static final int FE_PER_DUST = 10_000;
    public static final int FE_PER_BLOCK = FE_PER_DUST * 9;

    private RedstonePower() {
    }

    private static int feValue(Item item) {
        if (item == Items.REDSTONE) {
            return FE_PER_DUST;
        }
        if (item == Items.REDSTONE_BLOCK) {
            return FE_PER_BLOCK;
        }
        return 0;
    }

    /** Vrai si l'objet a une valeur énergétique. */
    public static boolean isRedstoneItem(ItemStack stack) {
        return feValue(stack.getItem()) > 0;
    }

    /** Consomme les objets du slot comme carburant tant que la réserve accepte la valeur entière
     *  d'un objet ; le reste attend le prochain appel. */
    public static void tryConvert(ItemStackHandler items, int slot, ModEnergyStorage energy) {
        ItemStack stack = items.getStackInSlot(slot);
        int perItem = feValue(stack.getItem());
        if (perItem <= 0) {
            return;
        }
        // All-or-nothing per item, by free room: receiveEnergy would cap one item at the storage's
        // per-call limit (1,000 FE in the Ice-O-Lator), below even a dust's 10,000.
        int before = stack.getCount();
        while (!stack.isEmpty() && energy.getMaxEnergyStored() - energy.getEnergyStored() >= perItem) {
            energy.setEnergy(energy.getEnergyStored() + perItem);
            stack.shrink(1);
        }
        // Setting the slot tells the handler (and so the machine) of the change; an empty stack is reset.
        if (stack.getCount() != before) items.setStackInSlot(slot, stack.isEmpty() ? ItemStack.EMPTY : stack);
    }
}
