package com.seltevio.item;

import com.crops.cannabis.StrainData;
import com.seltevio.registry.ModDataComponents;
import com.seltevio.server.Smoke;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Le joint. Se fume : des bouffées de fumée sortent pendant l'inhalation
 * ({@link Smoke#puff}), puis une expiration ({@link Smoke#exhale}) à la fin.
 *
 * <p>Durée et intensité des effets croissent avec la puissance marquée ; le
 * type de souche choisit les effets. SATIVA : vitesse, célérité. INDICA :
 * régénération, absorption, lenteur. HYBRID : vitesse et régénération.
 *
 * <p>Commun à tous les types : nausée et dégâts magiques, plus forts avec la
 * puissance.
 */
public class JointItem extends Item {

    /** Durée d'inhalation. */
    private static final int USE_TICKS = 32;

    public JointItem(Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.TOOT_HORN;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return USE_TICKS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingTicks) {
        super.onUseTick(level, entity, stack, remainingTicks);
        // Une bouffée toutes les 4 ticks pendant l'inhalation.
        if (!level.isClientSide() && remainingTicks % 4 == 0) {
            Smoke.puff(entity);
        }
    }

    /** Expiration : fumée sortie + effets + consommé. */
    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // The exhale happens for any living entity, not only players.
        if (!level.isClientSide()) {
            Smoke.exhale(entity);
        }
        if (!level.isClientSide() && entity instanceof Player player) {
            // Effects and consumption happen only for players on the server. The client never
            // shrinks the stack, so its count relies on server sync.
            applyEffects(player, ModDataComponents.getStrain(stack), JointPotency.marked(stack));
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
        }
        return stack;
    }

    /** Applique les effets selon le type de souche et la puissance. */
    private static void applyEffects(Player player, StrainData strain, int potency) {
        int duration = 600 * (potency + 1);     // 1 min / 1.5 min / 2 min / 2.5 min
        // Amplifier rises to 1 only at potency 3 and 4.
        int strong = potency >= 3 ? 1 : 0;
        // Nausea lasts 140 ticks at potency 1 and 320 at potency 4. Indica adds 40 more.
        int blur = 80 + 60 * potency;

        switch (strain.type()) {
            case SATIVA -> {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, duration, strong));
                player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, duration, strong));
                player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, blur, 0));
                // Damage is 2 at potency 1 and 5 at potency 4. Hybrid starts at 3 and indica at 4,
                // up to 6 and 7.
                hurt(player, 2f + (potency - 1));
            }
            case INDICA -> {
                // Indica's regeneration and absorption start one level above the other types'
                // effects.
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, duration, 1 + strong));
                player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, duration, 1 + strong));
                // Slowness lasts 260 ticks at potency 1 and 440 at potency 4, much shorter than
                // the main effects.
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 200 + 60 * potency, strong));
                player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, blur + 40, 0));
                hurt(player, 4f + (potency - 1));
            }
            default -> {    // HYBRID
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, duration, strong));
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, duration, strong));
                player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, blur, 0));
                hurt(player, 3f + (potency - 1));
            }
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        // A literal, untranslated label. super is not called, so this is the only line added.
        lines.add(Component.literal("Puissance : ").withStyle(ChatFormatting.GRAY)
                .append(JointPotency.label(JointPotency.marked(stack))));
    }

    /** Dégâts magiques. */
    private static void hurt(Player player, float amount) {
        player.hurt(player.damageSources().magic(), amount);
    }
}
