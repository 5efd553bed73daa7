package com.seltevio.item;

import com.seltevio.Extract;
import com.seltevio.registry.ModDataComponents;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Puissance d'un joint : d'où elle vient selon la matière, comment elle est
 * lue sur le joint et comment elle s'affiche.
 */
public final class JointPotency {

    private JointPotency() {}

    /** Plancher / plafond de la puissance marquée. */
    public static final int MIN = 1;
    public static final int MAX = 4;

    /**
     * La puissance que donne une matière première (0 = ne convient pas).
     */
    public static int of(ItemStack material) {
        // Concentrates always give the maximum, whatever their components.
        if (material.is(Extract.ROSIN.get())
                || material.is(Extract.SHATTER.get())
                || material.is(Extract.CRUMBLE.get())
                || material.is(Extract.BUDDER.get())) {
            return MAX;
        }
        // Pollen / hash : les types gelés et statiques valent plus.
        boolean pollen = material.is(Extract.CANNABIS_POLLEN.get());
        boolean hash = material.is(Extract.BUBBLE_HASH.get());
        if (pollen || hash) {
            ExtractType type = material.get(ModDataComponents.EXTRACT_TYPE.get());
            // Pollen or hash without a type component counts as plain, potency 2.
            if (type == null) {
                return 2;
            }
            return type.isFrozen()
                    || type == ExtractType.STATIC
                    || type == ExtractType.PLASMA_STATIC ? 3 : 2;
        }
        if (material.is(Extract.CANNABIS_FLOWER.get())) {
            // Raw flower is the weakest material that still qualifies.
            return 1;
        }
        return 0;
    }

    /** La puissance marquée sur un joint (défaut 1, clampée). */
    public static int marked(ItemStack joint) {
        Integer marked = joint.get(ModDataComponents.POTENCY.get());
        // A missing value reads as 1. Stored values are clamped, e.g. 7 reads as 4 and 0 reads as
        // 1.
        return marked == null ? MIN : Math.clamp(marked, MIN, MAX);
    }

    /**
     * L'affichage d'une puissance : des {@code +} colorés.
     */
    public static Component label(int potency) {
        ChatFormatting colour = switch (potency) {
            case 2 -> ChatFormatting.GREEN;
            case 3 -> ChatFormatting.AQUA;
            case 4 -> ChatFormatting.LIGHT_PURPLE;
            // Any value outside 2 to 4, including 1, 0 and out-of-range values, is grey.
            default -> ChatFormatting.GRAY;
        };
        // Always 1 to 4 pluses. The colour uses the raw value, so 9 shows a grey "++++".
        return Component.literal("+".repeat(Math.clamp(potency, MIN, MAX))).withStyle(colour);
    }
}
