package com.seltevio.item;

import com.seltevio.Extract;
import com.seltevio.registry.ModDataComponents;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Utilitaires du tamis : usure ({@code ModDataComponents.SCREEN_USES}),
 * grade selon le matériau du cadre et création d'un tamis neuf.
 */
public final class SiftScreens {

    private SiftScreens() {}

    /**
     * The single full count shared by makeScreen, remaining, the tooltip and the bar.
     */
    public static final int MAX_USES = 64;

    /**
     * Grade en microns d'un tamis selon le matériau de son cadre.
     * -1 = n'est pas un matériau de cadre.
     */
    public static int micronFor(ItemStack stack) {
        // Finer frame materials give smaller grades, from copper at 220 down to diamond at 73.
        if (stack.is(Items.COPPER_INGOT)) {
            return 220;
        }
        if (stack.is(Items.COAL)) {
            return 190;
        }
        if (stack.is(Items.IRON_INGOT)) {
            return 120;
        }
        if (stack.is(Items.GOLD_INGOT)) {
            return 93;
        }
        if (stack.is(Items.DIAMOND)) {
            return 73;
        }
        // -1 marks a non-frame material. makeScreen does not reject it, so callers check first.
        return -1;
    }

    /** Un tamis neuf à ce grade, avec toutes ses utilisations. */
    public static ItemStack makeScreen(int micron) {
        ItemStack screen = new ItemStack(Extract.SIFT_SCREEN.get());
        screen.set(ModDataComponents.MICRON.get(), micron);
        // Sets the full count explicitly, although remaining also reads a missing count as full.
        screen.set(ModDataComponents.SCREEN_USES.get(), MAX_USES);
        return screen;
    }

    /** Utilisations restantes : un tamis sans composant d'usure les a toutes. */
    public static int remaining(ItemStack screen) {
        Integer uses = screen.get(ModDataComponents.SCREEN_USES.get());
        // A negative stored count reads as 0, so the tooltip and bar never go below empty.
        return uses == null ? MAX_USES : Math.max(0, uses);
    }
}
