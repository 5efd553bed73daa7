/*
 * Registers the mod's sound events under the morefood_extract namespace. Each static holder calls
 * register, which queues a supplier on the shared SOUNDS deferred register, so no SoundEvent is
 * built until that register runs on the mod event bus. Looping machine sounds and one-shot sounds
 * are declared the same way and differ only by name, so adding a sound is one more field plus its
 * resource entry.
 */
package com.seltevio.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registre des sons specifiques a MoreFood_Extract.
 *
 * <p>Chaque sound est cree via {@link SoundEvent#createVariableRangeEvent},
 * ce qui rend le rayon de propagation dependant du volume passe a
 * {@code level.playSound(...)} au lieu d'un rayon fixe.</p>
 */
public class ModSounds {

    /**
     * SOUNDS must stay declared above the holder fields. Static initializers run in source order,
     * so if it were moved below, register would find it still null and class loading would fail.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(
            Registries.SOUND_EVENT, "morefood_extract");

    // ── Sounds disponibles ────────────────────────────────────────────────
    public static final DeferredHolder<SoundEvent, SoundEvent> INLINE_DUCT_FAN_LOOP    = register("inline_duct_fan_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> VACUUM_CHAMBER_LOOP     = register("vacuum_chamber_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> VACUUM_PUMP_LOOP        = register("vacuum_pump_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> OSCILLATING_FAN_LOOP    = register("oscillating_fan_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> FREEZE_DRYER_LOOP       = register("freeze_dryer_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> VACUUM_OVEN_LOOP        = register("vacuum_oven_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> FERTILIZER_MACHINE_LOOP = register("fertilizer_machine_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> BHO_EXTRACTOR_LOOP      = register("bho_extractor_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> POLINATOR_LOOP          = register("polinator_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> ICE_O_LATOR_LOOP        = register("ice_o_lator_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> MISTER_LOOP             = register("mister_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> AUTO_TRIMMER_LOOP       = register("auto_trimmer_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> FREEZER_LOOP            = register("freezer_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> PLASMA_STATIC_LOOP      = register("plasma_static_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> BROYEUR_A_MEULES_LOOP   = register("broyeur_a_meules_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> BASSINE_A_CONFITURE_LOOP = register("bassine_a_confiture_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> INFUSEUR_LOOP            = register("infuseur_loop");

    // ── Sons ponctuels ────────────────────────────────────────────────────
    public static final DeferredHolder<SoundEvent, SoundEvent> HYDRAULIC_PRESS = register("hydraulic_press");
    public static final DeferredHolder<SoundEvent, SoundEvent> SECATEUR        = register("secateur");

    /**
     * The supplier captures name and builds the ResourceLocation only when the register fires, so
     * a name with characters invalid in a resource path fails at registration rather than at class
     * load.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath("morefood_extract", name)));
    }
}
