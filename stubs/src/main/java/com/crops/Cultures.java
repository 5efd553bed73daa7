// Replacement for the crops mod (morefood_crops), which can't be had here: its olive, which the oil press takes.
package com.crops;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Bound to the mod bus by {@link com.crops.cannabis.Cannabis}. */
public final class Cultures {
    public static final DeferredRegister.Items OBJETS = DeferredRegister.createItems("morefood_crops");
    public static final DeferredItem<Item> OLIVE = OBJETS.registerSimpleItem("olive");

    private Cultures() {
    }
}
