/*
 * Whisk reached through HandComboItem.tryHandAction that uses one item from the offhand. A milk
 * bucket turns into butter and leaves an empty bucket. Unwhipped budder turns into budder and
 * keeps its strain. Each success costs the main-hand item one durability, and any other offhand
 * item returns false with nothing changed.
 */
package com.seltevio.item;

import com.crops.cannabis.StrainData;
import com.seltevio.Extract;
import com.seltevio.registry.ModDataComponents;
import com.morefood.cuisine.baratte.Baratte;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Fouet : baratte le seau de lait de la main secondaire en beurre, ou fouette le budder. */
public class WhiskItem extends Item implements HandComboItem {

    public WhiskItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean tryHandAction(ServerPlayer player) {
        ItemStack offhand = player.getOffhandItem();
        // Milk is tested before budder.
        if (offhand.is(Items.MILK_BUCKET)) {
            consumeOffhand(player, offhand, new ItemStack(Items.BUCKET));
            giveOrDrop(player, new ItemStack(Baratte.BEURRE.get()));
            wear(player);
            return true;
        }
        if (offhand.is(Extract.UNWHIPPED_BUDDER.get())) {
            // The strain is read before shrinking, because the shrink can empty the offhand stack.
            StrainData strain = ModDataComponents.getStrain(offhand);
            consumeOffhand(player, offhand, ItemStack.EMPTY);
            giveOrDrop(player, ModDataComponents.withStrain(new ItemStack(Extract.BUDDER.get()), strain));
            wear(player);
            return true;
        }
        return false;
    }

    /**
     * Damages whatever is in the main hand by 1, which can break it.
     */
    private void wear(ServerPlayer player) {
        player.getMainHandItem().hurtAndBreak(1, player, LivingEntity.getSlotForHand(InteractionHand.MAIN_HAND));
    }

    /**
     * If the last item was used, the replacement takes the offhand slot. For example, one milk
     * bucket leaves an empty bucket in the hand. Otherwise a non-empty replacement goes to the
     * inventory or is dropped.
     */
    private static void consumeOffhand(ServerPlayer player, ItemStack offhand, ItemStack replacement) {
        offhand.shrink(1);
        if (offhand.isEmpty()) {
            player.setItemInHand(InteractionHand.OFF_HAND, replacement);
        } else if (!replacement.isEmpty()) {
            giveOrDrop(player, replacement);
        }
    }

    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        // If the inventory cannot take the stack, it is dropped at the player instead.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}
