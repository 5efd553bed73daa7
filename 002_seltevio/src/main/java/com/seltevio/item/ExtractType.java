package com.seltevio.item;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/** Les différents types d'extrait. */
public enum ExtractType {
    DRY_SIFT,
    FROZEN_SIFT,
    FRESH_FROZEN,
    STATIC,
    PLASMA_STATIC,
    BUBBLE_HASH,
    FROZEN_BUBBLE_HASH;

    /** true si c'est un produit gelé. */
    public boolean isFrozen() {
        // JointPotency.of counts these three as potency 3, the same as STATIC and PLASMA_STATIC.
        return this == FRESH_FROZEN || this == FROZEN_SIFT || this == FROZEN_BUBBLE_HASH;
    }

    /**
     * Libellé du type (clé {@code morefood_extract.extract_type.<name>}).
     * Rendu dans l'infobulle des items d'extrait.
     */
    public Component displayName() {
        // Locale.ROOT keeps the key stable on every system, e.g. FROZEN_SIFT gives
        // morefood_extract.extract_type.frozen_sift.
        return Component.translatable("morefood_extract.extract_type." + name().toLowerCase(Locale.ROOT));
    }
}
