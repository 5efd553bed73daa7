package com.seltevio.item;

import com.seltevio.registry.ModDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Tamis : s'use à chaque passage, selon le nombre d'utilisations restantes
 * stocké sur la pile. La barre d'usure est calculée depuis cet état.
 */
public class SiftScreenItem extends Item {

    public SiftScreenItem(Properties properties) {
        super(properties);
    }

    /** Le nom du tamis inclut son grade en microns, s'il en a un. */
    @Override
    public Component getName(ItemStack stack) {
        Integer micron = stack.get(ModDataComponents.MICRON.get());
        // A screen without a micron component keeps the plain item name.
        if (micron == null) {
            return super.getName(stack);
        }
        return Component.translatable("item.morefood_extract.sift_screen.rated",
                super.getName(stack), micron);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Shows remaining over the maximum, e.g. 40 / 64. A missing component shows full.
        tooltip.add(Component.translatable("item.morefood_extract.sift_screen.uses",
                SiftScreens.remaining(stack), SiftScreens.MAX_USES).withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, context, tooltip, flag);
    }

    // Barre d'usure calculée depuis les utilisations restantes.

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The bar is hidden on a full screen, including one with no uses component.
        return SiftScreens.remaining(stack) < SiftScreens.MAX_USES;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // 13 pixels is the full width. For example, 32 of 64 gives 6.5, which rounds to 7.
        return Math.round(13f * SiftScreens.remaining(stack) / SiftScreens.MAX_USES);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        // The hue goes from 0 (red) at 0 uses to 1/3 (green) at 64. Half worn gives 1/6, which is
        // yellow.
        float frac = (float) SiftScreens.remaining(stack) / SiftScreens.MAX_USES;
        // Du rouge (usé) au vert (neuf)
        return Mth.hsvToRgb(frac / 3f, 1f, 1f);
    }
}
