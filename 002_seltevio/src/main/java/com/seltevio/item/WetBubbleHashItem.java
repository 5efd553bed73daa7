/*
 * Wet bubble hash item that shows its micron grade and a wet line in its tooltip and dries by
 * itself while a player carries it. On the server, each inventory tick adds one to the stack's
 * WET_AGE component. When that count reaches PASSIVE_DRY_TICKS, the stack in its slot is replaced
 * by the result of dried(), which builds a Bubble Hash stack with the same count and data.
 */
package com.seltevio.item;

import com.crops.cannabis.StrainData;
import com.seltevio.Extract;
import com.seltevio.registry.ModDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Bubble hash encore humide : sèche seul après un temps passé dans l'inventaire d'un joueur.
 */
public class WetBubbleHashItem extends Item {

    /** 10 minutes de jeu pour faire sécher sans intervention. */
    public static final int PASSIVE_DRY_TICKS = 12_000;

    public WetBubbleHashItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag type) {
        ExtractTooltips.append(stack, tooltip);
        Integer micron = stack.get(ModDataComponents.MICRON.get());
        // The grade line is added only when the MICRON component is present.
        if (micron != null) {
            tooltip.add(Component.translatable("item.morefood_extract.wet_bubble_hash.grade", micron).withStyle(ChatFormatting.GRAY));
        }
        tooltip.add(Component.translatable("item.morefood_extract.wet_bubble_hash.wet").withStyle(ChatFormatting.AQUA));
        super.appendHoverText(stack, context, tooltip, type);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.inventoryTick(stack, level, entity, slot, selected);
        // Client ticks and non-player holders return early, so the age only advances on the server
        // and only for player inventories.
        if (level.isClientSide() || !(entity instanceof Player player)) {
            return;
        }
        // Au-delà de 10 minutes dans l'inventaire, le hash sèche et redevient Bubble Hash.
        int age = stack.getOrDefault(ModDataComponents.WET_AGE.get(), 0) + 1;
        // A missing age counts as 0, so the first tick stores 1. For example, a stored 11_998
        // becomes 11_999 and is saved; on the next tick 12_000 is reached and the stack dries
        // instead, so 12_000 itself is never stored.
        if (age < PASSIVE_DRY_TICKS) {
            stack.set(ModDataComponents.WET_AGE.get(), age);
            return;
        }
        ItemStack dry = dried(stack);
        // The slot index and the item-plus-components check confirm that the slot still holds this
        // stack before it is overwritten. If the check fails, the age is not written, so the next
        // tick computes the same value and tries again.
        if (slot >= 0 && slot < player.getInventory().getContainerSize()
                && ItemStack.isSameItemSameComponents(player.getInventory().getItem(slot), stack)) {
            player.getInventory().setItem(slot, dry);
        }
    }

    /** La même matière, redevenue sèche. */
    public static ItemStack dried(ItemStack wet) {
        StrainData strain = ModDataComponents.getStrain(wet);
        Integer micron = wet.get(ModDataComponents.MICRON.get());
        // An extract type that is not set defaults to BUBBLE_HASH.
        ExtractType type = wet.getOrDefault(ModDataComponents.EXTRACT_TYPE.get(), ExtractType.BUBBLE_HASH);
        ItemStack dry = ModDataComponents.withExtractStrain(new ItemStack(Extract.BUBBLE_HASH.get(), wet.getCount()), strain, type);
        dry.set(ModDataComponents.STRAINS.get(), ModDataComponents.getStrainTags(wet));
        // The mixed flag is copied only when it is true, so it stays absent otherwise.
        if (ModDataComponents.isMixed(wet)) {
            dry.set(ModDataComponents.MIXED.get(), true);
        }
        if (micron != null) {
            dry.set(ModDataComponents.MICRON.get(), micron);
        }
        return dry;
    }
}
