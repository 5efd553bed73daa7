/*
 * A food item that, once eaten by a player, gives two level-one effects for a fixed number of
 * ticks, chosen by the strain's type. The strain is read from the stack's data component before
 * the base class consumes it. Effects are applied only on the server, and non-player eaters get
 * only the normal food result.
 */
package com.seltevio.item;

import com.crops.cannabis.StrainData;
import com.seltevio.registry.ModDataComponents;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Friandise de fête : se mange comme un aliment (toujours, même rassasié), puis donne, côté
 * serveur, les effets de sa souche pendant {@code effectTicks}, au niveau de base.
 */
public class PartySnackItem extends Item {

    /**
     * Duration of every effect this snack grants, in game ticks (20 per second).
     */
    private final int effectTicks;

    public PartySnackItem(Item.Properties properties, int effectTicks, int nutrition, float saturation) {
        // alwaysEdible lets a player eat it even with a full hunger bar.
        super(properties.food(new FoodProperties.Builder().nutrition(nutrition)
                .saturationModifier(saturation).alwaysEdible().build()));
        this.effectTicks = effectTicks;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // The strain is read before eating shrinks the stack.
        StrainData strain = ModDataComponents.getStrain(stack);
        // Effects are added only on the logical server and only for players; the client and other
        // entities skip straight to eating.
        if (!level.isClientSide() && entity instanceof Player player) {
            // Every branch adds two effects at amplifier 0 (level I). Any type other than SATIVA
            // or INDICA falls to the default of speed plus regeneration.
            switch (strain.type()) {
                case SATIVA -> {
                    player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, effectTicks, 0));
                    player.addEffect(new MobEffectInstance(MobEffects.JUMP, effectTicks, 0));
                }
                case INDICA -> {
                    player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, effectTicks, 0));
                    player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, effectTicks, 0));
                }
                default -> {
                    player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, effectTicks, 0));
                    player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, effectTicks, 0));
                }
            }
        }
        // The base class applies the food values and shrinks the stack, which is why the strain
        // was read earlier.
        return super.finishUsingItem(stack, level, entity);
    }
}
