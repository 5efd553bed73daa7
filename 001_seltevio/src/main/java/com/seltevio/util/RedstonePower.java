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
        // The loop is all-or-nothing per item: it simulates first and only consumes when the whole
        // value fits. A block worth 90,000 waits until there is enough room.
        while (!stack.isEmpty() && energy.receiveEnergy(perItem, true) == perItem) {
            energy.receiveEnergy(perItem, false);
            stack.shrink(1);
        }
        if (stack.isEmpty()) {
            // The slot is reset explicitly so that the handler sees the change and does not keep
            // an empty stack.
            items.setStackInSlot(slot, ItemStack.EMPTY);
        }
    }
}
