package com.seltevio.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Sons en boucle des machines. */
public class ModSounds {

    /**
     * The namespace here and in register must stay the same, or the sound id will not match its
     * sound definition.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "morefood_extract");

    public static final DeferredHolder<SoundEvent, SoundEvent> FREEZER_LOOP = register("freezer_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> BROYEUR_A_MEULES_LOOP = register("broyeur_a_meules_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> BASSINE_A_CONFITURE_LOOP = register("bassine_a_confiture_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> INFUSEUR_LOOP = register("infuseur_loop");

    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUNDS.register(name,
                () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("morefood_extract", name)));
    }
}
