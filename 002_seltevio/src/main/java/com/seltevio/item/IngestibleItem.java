/*
 * Makes an item that is eaten or drunk over 32 ticks. use only starts the hold; finishUsingItem
 * then applies strain-based effects on the server, takes one item outside creative mode and, for
 * drinks, hands back a glass bottle. potency and drink are fixed per item at construction. The
 * stack's strain type picks which effects apply, and potency sets their level.
 */
package com.seltevio.item;

import com.crops.cannabis.StrainData;
import com.seltevio.registry.ModDataComponents;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Item ingérable : comestible ou boisson. Les effets sont appliqués côté
 * serveur à la fin de l'utilisation ; une boisson rend une fiole vide.
 */
public class IngestibleItem extends Item {
    /**
     * Sets the effect amplifiers and unlocks the extra third effect for sativa and indica.
     */
    private final int potency;
    private final boolean drink;

    public IngestibleItem(Item.Properties properties, int potency, boolean drink) {
        super(properties);
        this.potency = potency;
        this.drink = drink;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return this.drink ? UseAnim.DRINK : UseAnim.EAT;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 32;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Effects are added on the server only, and only when a player finishes the item.
        if (!level.isClientSide() && entity instanceof Player player) {
            applyEffects(player, ModDataComponents.getStrain(stack));
        }
        // Creative players keep the stack untouched and get no bottle.
        if (entity instanceof Player player && player.getAbilities().instabuild) {
            return stack;
        }
        stack.shrink(1);
        if (this.drink && entity instanceof Player player) {
            ItemStack bottle = new ItemStack(Items.GLASS_BOTTLE);
            // When the last item was drunk, the bottle replaces it in the hand. Otherwise it goes
            // to the inventory, or is dropped at the player when the inventory is full.
            if (stack.isEmpty()) {
                return bottle;
            }
            if (!player.getInventory().add(bottle)) {
                player.drop(bottle, false);
            }
        }
        return stack;
    }

    /**
     * Effets selon le type de souche : sativa = énergie (speed, jump, haste à
     * forte puissance), indica = sédatif (regen, resistance, absorption),
     * hybride = speed et regen au niveau de base. Durée : 1 min, amplifiée par
     * la puissance.
     */
    private void applyEffects(Player player, StrainData strain) {
        // Every effect lasts 1200 ticks, one minute at 20 ticks per second, whatever the potency.
        int dur = 1200;
        // Potency 1 gives amplifier 0, potency 2 gives 1, and potency 4 gives min(2, 3) = 2.
        int amp = Math.min(2, this.potency - 1);
        switch (strain.type()) {
            case SATIVA -> {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, dur, amp));
                player.addEffect(new MobEffectInstance(MobEffects.JUMP, dur, amp));
                // Haste is added only from potency 3, which is also where amp reaches its cap of
                // 2.
                if (this.potency >= 3) {
                    player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, dur, amp));
                }
            }
            case INDICA -> {
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, dur, amp));
                // Resistance is capped lower, at amplifier 1, so potency 3 gives regeneration III
                // but resistance II.
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, dur, Math.min(1, amp)));
                if (this.potency >= 2) {
                    player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, dur, amp));
                }
            }
            // HYBRID (et défaut)
            default -> {
                // Hybrid and any other type ignore potency, so both effects stay at the base
                // level.
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, dur, 0));
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, dur, 0));
            }
        }
    }
}
