/*
 * Builds the hover tooltip for a pressed hash brick. It adds the shared extract-type and
 * strain-tag lines, then a grey grade line from the micron component, then the base item's own
 * lines.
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
 * Brique d'hash pressée : l'infobulle affiche le type d'extrait, les tags et
 * le grade en microns.
 */
public class HashBrickItem extends Item {

    public HashBrickItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        ExtractTooltips.append(stack, tooltip);
        Integer micron = stack.get(ModDataComponents.MICRON.get());
        if (micron != null) {
            // Uses the hash_brick grade key, which the brick bag also uses when its contents are
            // not hidden.
            tooltip.add(Component.translatable("item.morefood_extract.hash_brick.grade", micron)
                    .withStyle(ChatFormatting.GRAY));
        }
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
