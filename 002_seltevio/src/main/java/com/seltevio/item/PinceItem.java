package com.seltevio.item;

import com.crops.cannabis.StrainData;
import com.seltevio.Extract;
import com.seltevio.registry.ModDataComponents;
import com.seltevio.registry.ModSounds;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * La pince : détaille une plante sèche à la main.
 *
 * <p>Avec une plante sèche en main secondaire, l'action de la pince la
 * découpe en fleurs (4), branches (3) et feuilles (2), qui reprennent le
 * {@link StrainData} de la plante.
 */
public class PinceItem extends Item implements HandComboItem {

    private static final int FLOWER_COUNT = 4;
    private static final int BRANCH_COUNT = 3;
    private static final int LEAF_COUNT = 2;

    public PinceItem(Properties properties) {
        super(properties);
    }

    /** Plante sèche en main secondaire : la découpe en fleurs, branches et feuilles. */
    @Override
    public boolean tryHandAction(ServerPlayer player) {
        // Returns false when the offhand holds no dry plant, so the caller can treat the action as
        // not handled.
        ItemStack offhand = player.getOffhandItem();
        if (!offhand.is(Extract.DRY_CANNABIS_PLANT.get())) {
            return false;
        }
        // The null player argument makes the sound audible to everyone nearby, the user included.
        player.level().playSound(null, player.blockPosition(), ModSounds.SECATEUR.get(), SoundSource.PLAYERS, 1f, 1f);
        // The strain is read before the shrink, because shrinking the last plant leaves an empty
        // stack.
        StrainData strain = ModDataComponents.getStrain(offhand);
        // One plant is cut per action, whatever the stack size.
        offhand.shrink(1);
        // Each output keeps the plant's strain. Whatever does not fit in the inventory drops at
        // the player instead of being lost.
        giveOrDrop(player, ModDataComponents.withStrain(new ItemStack(Extract.CANNABIS_FLOWER.get(), FLOWER_COUNT), strain));
        giveOrDrop(player, ModDataComponents.withStrain(new ItemStack(Extract.CANNABIS_BRANCH.get(), BRANCH_COUNT), strain));
        giveOrDrop(player, ModDataComponents.withStrain(new ItemStack(Extract.CANNABIS_LEAF.get(), LEAF_COUNT), strain));
        // Use la pince tenue en main principale.
        player.getMainHandItem().hurtAndBreak(1, player, LivingEntity.getSlotForHand(InteractionHand.MAIN_HAND));
        return true;
    }

    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}
