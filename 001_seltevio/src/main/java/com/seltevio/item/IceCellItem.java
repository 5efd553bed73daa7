package com.seltevio.item;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Cellule glacée : elle fond avec le temps ; les tics restants sont tenus dans un composant.
 */
public class IceCellItem extends Item {

    public IceCellItem(Properties properties) {
        super(properties);
    }

    /** Le nom porte le temps qui reste, en minutes. */
    @Override
    public Component getName(ItemStack stack) {
        // Integer division by 1200 ticks, which is one minute, rounds down, so 1199 remaining
        // ticks shows 0 minutes.
        int minutes = IceCells.remaining(stack) / 1200;
        return Component.translatable("item.morefood_extract.ice_cell.remaining",
                super.getName(stack), minutes);
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // A new cell with no component reports full life, so no bar is shown until it starts to
        // drain.
        return IceCells.remaining(stack) < IceCells.LIFETIME_TICKS;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // The bar is 13 pixels wide at full life; half of LIFETIME_TICKS gives 6.5, which rounds
        // to 7.
        return Math.round(13f * IceCells.remaining(stack) / IceCells.LIFETIME_TICKS);
    }

    /** Du bleu, pleine, au rouge, vide. */
    @Override
    public int getBarColor(ItemStack stack) {
        float frac = IceCells.remaining(stack) / (float) IceCells.LIFETIME_TICKS;
        // The hue runs from 0.55, blue, at full life down to 0, red, when empty.
        return Mth.hsvToRgb(0.55f * frac, 0.7f, 0.95f);
    }
}
