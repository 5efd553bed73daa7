package com.seltevio.item;

import net.minecraft.server.level.ServerPlayer;

/** Objet qui agit, côté serveur, sur la main secondaire quand on clique dans le vide. */
public interface HandComboItem {

    /** Vrai si une action a eu lieu. */
    boolean tryHandAction(ServerPlayer player);
}
