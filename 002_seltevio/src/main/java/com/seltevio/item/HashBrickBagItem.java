package com.seltevio.item;

import com.seltevio.registry.ModDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

/**
 * Sac contenant une brique d'hash, posable comme bloc.
 *
 * <p>Si le contenu est caché, l'infobulle n'affiche qu'une mention générique ;
 * sinon elle montre le type d'extrait, les tags et le grade en microns.
 */
public class HashBrickBagItem extends BlockItem {

    public HashBrickBagItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Hidden contents replace every detail line, so the type, tags and grade never show while
        // hidden.
        if (ModDataComponents.isContentsHidden(stack)) {
            tooltip.add(Component.translatable("item.morefood_extract.hash_brick_bag.hidden")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        } else {
            ExtractTooltips.append(stack, tooltip);
            Integer micron = stack.get(ModDataComponents.MICRON.get());
            if (micron != null) {
                // Reuses the hash brick grade key, so the bag and the brick word the grade the
                // same way.
                tooltip.add(Component.translatable("item.morefood_extract.hash_brick.grade", micron)
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        // Called on both branches, so vanilla lines still follow a hidden tooltip.
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
