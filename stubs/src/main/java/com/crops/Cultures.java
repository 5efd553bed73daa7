// Replacement for the crops mod (morefood_crops), which can't be had here: its olive and coconut, which the oil press
// takes, and the strawberry, basil and chili pepper the showcase pours by their common tags.
package com.crops;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Bound to the mod bus by {@link com.crops.cannabis.Cannabis}. */
public final class Cultures {
    public static final DeferredRegister.Items OBJETS = DeferredRegister.createItems("morefood_crops");
    public static final DeferredItem<Item> OLIVE = OBJETS.registerSimpleItem("olive");
    public static final DeferredItem<Item> NOIX_DE_COCO = OBJETS.registerSimpleItem("noix_de_coco");
    public static final DeferredItem<Item> FRAISE = OBJETS.registerSimpleItem("fraise");
    public static final DeferredItem<Item> BASILIC = OBJETS.registerSimpleItem("basilic");
    public static final DeferredItem<Item> PIMENT = OBJETS.registerSimpleItem("piment");

    private Cultures() {
    }
}
