package com.seltevio.registry;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Composants de données personnalisés : ticks restants d'une cellule. */
public class ModDataComponents {

    /**
     * The namespace must match the mod id, or the component lands under a different id.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "morefood_extract");

    /**
     * The component is saved with the item and sent to clients, so both sides see the same tick
     * count.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CELL_TICKS = COMPONENTS
            .registerComponentType("cell_ticks", builder -> builder
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.INT));
}
