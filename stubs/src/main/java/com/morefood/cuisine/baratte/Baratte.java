// Replacement for the cuisine mod (morefood_cuisine), which can't be had here: the butter its churn makes.
package com.morefood.cuisine.baratte;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("morefood_cuisine")
public final class Baratte {
    private static final DeferredRegister.Items OBJETS = DeferredRegister.createItems("morefood_cuisine");
    public static final DeferredItem<Item> BEURRE = OBJETS.registerSimpleItem("beurre");

    public Baratte(IEventBus bus) {
        OBJETS.register(bus);
    }
}
