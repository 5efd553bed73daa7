/*
 * Menu of a placed brick bag with no item slots and no synced values; its only action is button 0,
 * which on the server toggles the bag's hidden state.
 */
package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.HashBrickBagBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** Sac de briques posé : aucune case ; le bouton 0 montre ou cache le contenu. */
public class HashBrickBagMenu extends MachineMenu<HashBrickBagBlockEntity> {

    public HashBrickBagMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, at(inv, buf, HashBrickBagBlockEntity.class));
    }

    public HashBrickBagMenu(int id, Inventory inv, HashBrickBagBlockEntity be) {
        super(Extract.HASH_BRICK_BAG_MENU.get(), id, be, 0);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Clicks on the client, or any other button id, are refused; server is only true when a
        // block entity is present, so be is non-null below.
        if (!server || id != 0) return false;
        be.toggleHidden();
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.HASH_BRICK_BAG.get());
    }
}
