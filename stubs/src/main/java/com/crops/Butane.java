// Replacement for the butane canister another mod provides (any item tagged c:butane_canisters), which can't be had here:
// a plain canister worn one point by each use, registered by the crops replacement.
package com.crops;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Bound to the mod bus by {@link com.crops.cannabis.Cannabis}. */
public final class Butane {
    public static final DeferredRegister.Items OBJETS = DeferredRegister.createItems("morefood_crops");
    public static final DeferredItem<Item> CARTOUCHE = OBJETS.registerSimpleItem("butane_canister", new Item.Properties().durability(100));

    private Butane() {
    }
}
