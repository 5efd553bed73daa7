package com.seltevio.util;

import com.seltevio.Extract;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Convertit une pile d'engrais nutritif dans un slot en charges, a raison de
 * 16 charges par item.
 */
public final class FertilizerCharge {

    public static final int CHARGES_PER_ITEM = 16;

    private FertilizerCharge() {}

    /** Retourne le nombre de charges apres conversion, sans depasser maxCharges. */
    public static int tryConvert(ItemStackHandler items, int slot, int currentCharges, int maxCharges) {
        ItemStack stack = items.getStackInSlot(slot);
        if (!stack.is(Extract.NUTRIENT_FERTILIZER.get())) return currentCharges;

        int charges = currentCharges;
        // Only whole items are converted. With 40 charges and a cap of 64, one item brings the
        // total to 56. The next item would reach 72, so it stays in the slot.
        while (!stack.isEmpty() && charges + CHARGES_PER_ITEM <= maxCharges) {
            charges += CHARGES_PER_ITEM;
            // The stack in the slot is shrunk in place.
            stack.shrink(1);
        }
        if (stack.isEmpty()) {
            items.setStackInSlot(slot, ItemStack.EMPTY);
        }
        return charges;
    }
}
