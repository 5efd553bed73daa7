/*
 * Builds the hover tooltip for a bubble hash stack. It adds the shared extract-type and strain-tag
 * lines first, then a grey grade line read from the micron component, then whatever the base item
 * adds.
 */
package com.seltevio.item;

import com.seltevio.registry.ModDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Hash à bulle : l'infobulle affiche le type d'extrait, les tags et le grade
 * en microns.
 */
public class BubbleHashItem extends Item {

    public BubbleHashItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        ExtractTooltips.append(stack, tooltip);
        Integer micron = stack.get(ModDataComponents.MICRON.get());
        // A stack without the micron component simply gets no grade line.
        if (micron != null) {
            tooltip.add(Component.translatable("item.morefood_extract.bubble_hash.grade", micron)
                    .withStyle(ChatFormatting.GRAY));
        }
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
