package com.seltevio.item;

import com.seltevio.registry.ModDataComponents;
import com.seltevio.strain.StrainTag;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;

/**
 * Lignes d'infobulle partagées des items d'extrait.
 *
 * <p>Affiche le type d'extrait puis chaque {@link StrainTag} en italique
 * coloré.
 */
final class ExtractTooltips {

    private ExtractTooltips() {}

    /** Ajoute le type d'extrait et les tags de la souche. */
    static void append(ItemStack stack, List<Component> tooltip) {
        // A missing type component only skips the type line. The tags are still listed.
        ExtractType type = stack.get(ModDataComponents.EXTRACT_TYPE.get());
        if (type != null) {
            tooltip.add(type.displayName().copy().withStyle(ChatFormatting.DARK_GRAY));
        }
        // One line per tag, in the order returned, each italic and coloured from the tag's own RGB
        // value.
        for (StrainTag tag : ModDataComponents.getStrainTags(stack)) {
            tooltip.add(Component.literal(tag.name()).setStyle(
                    Style.EMPTY.withColor(TextColor.fromRgb(tag.color())).withItalic(true)));
        }
    }
}
