package com.seltevio.item;

import com.morefood.cuisine.baratte.Baratte;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Fouet : avec un seau de lait dans la main gauche, il le bat en beurre et s'use.
 */
public class WhiskItem extends Item implements HandComboItem {

    public WhiskItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean tryHandAction(ServerPlayer player) {
        ItemStack offhand = player.getOffhandItem();
        if (offhand.is(Items.MILK_BUCKET)) {
            // The milk is taken before the butter is given, so when the stack empties the empty
            // bucket takes over the off-hand slot.
            consumeOffhand(player, offhand, new ItemStack(Items.BUCKET));
            giveOrDrop(player, new ItemStack(Baratte.BEURRE.get()));
            wear(player);
            return true;
        }
        return false;
    }

    /** Le fouet perd un point de durabilité. */
    private void wear(ServerPlayer player) {
        // Only the main hand is damaged, which assumes the whisk is held there when this action
        // fires.
        player.getMainHandItem().hurtAndBreak(1, player, LivingEntity.getSlotForHand(InteractionHand.MAIN_HAND));
    }

    private static void consumeOffhand(ServerPlayer player, ItemStack offhand, ItemStack replacement) {
        offhand.shrink(1);
        // A spent stack is replaced in place; otherwise the replacement goes to the inventory or
        // is dropped.
        if (offhand.isEmpty()) {
            player.setItemInHand(InteractionHand.OFF_HAND, replacement);
        } else if (!replacement.isEmpty()) {
            giveOrDrop(player, replacement);
        }
    }

    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        // Stacks that do not fit in the inventory are dropped at the player instead of being lost.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}
