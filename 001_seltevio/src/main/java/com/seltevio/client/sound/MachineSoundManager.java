package com.seltevio.client.sound;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;

/**
 * Pilote le cycle de vie des sons de machine par position, depuis le tick du
 * block entity. Côté client uniquement.
 */
public final class MachineSoundManager {

    /**
     * Keyed by immutable positions, and only touched from the client thread through tick and stop.
     */
    private static final Map<BlockPos, MachineLoopSoundInstance> ACTIVE = new HashMap<>();

    private MachineSoundManager() {}

    /**
     * Tient un son actif selon shouldPlay. keepAlive coupe le son dès qu'il
     * n'a plus lieu d'être, volumeSupplier règle le volume.
     */
    public static void tick(BlockPos pos, SoundEvent sound, boolean shouldPlay,
                            BooleanSupplier keepAlive, DoubleSupplier volumeSupplier) {
        MachineLoopSoundInstance existing = ACTIVE.get(pos);
        // An entry whose sound the engine already dropped counts as inactive, so a new instance is
        // started and replaces it in the map.
        boolean active = existing != null && Minecraft.getInstance().getSoundManager().isActive(existing);

        if (shouldPlay && !active) {
            MachineLoopSoundInstance instance =
                    new MachineLoopSoundInstance(sound, pos, keepAlive, volumeSupplier);
            Minecraft.getInstance().getSoundManager().play(instance);
            // The position is stored as an immutable copy so a mutable key cannot change its hash
            // once it is in the map.
            ACTIVE.put(pos.immutable(), instance);
        } else if (!shouldPlay && existing != null) {
            // Stops the stored instance even if the engine already considers it finished; stop on
            // a finished sound should have no effect.
            Minecraft.getInstance().getSoundManager().stop(existing);
            ACTIVE.remove(pos);
        }
    }

    /** Coupe net le son d'une position. */
    public static void stop(BlockPos pos) {
        // Safe to call for a position that has no sound; nothing happens.
        MachineLoopSoundInstance existing = ACTIVE.remove(pos);
        if (existing != null) {
            Minecraft.getInstance().getSoundManager().stop(existing);
        }
    }
}
