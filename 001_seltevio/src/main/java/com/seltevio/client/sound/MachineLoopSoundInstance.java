/*
 * A looping block sound centred on a machine. Its volume is recomputed on each tick from a
 * caller-supplied level, scaled by MACHINE_VOLUME and faded by the listener's vertical distance
 * from the block centre. The sound stops itself as soon as the client level is gone or keepAlive
 * returns false. The constructor computes the starting volume the same way, so the first frame
 * already has the faded loudness.
 */
package com.seltevio.client.sound;

import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Son de machine en boucle, qui s'estompe selon l'écart vertical entre
 * l'auditeur et la machine. Le son s'arrête dès que keepAlive répond faux ou
 * que le monde client disparaît.
 */
public class MachineLoopSoundInstance extends AbstractTickableSoundInstance {

    private static final float MACHINE_VOLUME = 0.5F;
    private static final double VERTICAL_RANGE = 3.0;
    private static final double VERTICAL_FADE = 1.0;

    private final BlockPos pos;
    private final BooleanSupplier keepAlive;
    private final DoubleSupplier volumeSupplier;

    public MachineLoopSoundInstance(SoundEvent sound, BlockPos pos,
                                    BooleanSupplier keepAlive, DoubleSupplier volumeSupplier) {
        super(sound, SoundSource.BLOCKS, RandomSource.create());
        // The stored position is made immutable, so a mutable position passed in cannot later
        // change what getPos returns.
        this.pos = pos.immutable();
        this.keepAlive = keepAlive;
        this.volumeSupplier = volumeSupplier;
        // The sound loops with no delay between repeats and is placed at the centre of the block.
        this.looping = true;
        this.delay = 0;
        this.x = pos.getX() + 0.5;
        this.y = pos.getY() + 0.5;
        this.z = pos.getZ() + 0.5;
        this.volume = currentVolume();
    }

    public BlockPos getPos() {
        return pos;
    }

    @Override
    public boolean canStartSilent() {
        // Allows the sound to start at volume 0, for example when the listener is 3 or more blocks
        // above or below the block, so it can fade in later.
        return true;
    }

    @Override
    public void tick() {
        // The level check comes first. Once stop() is called, the volume is not updated again.
        if (Minecraft.getInstance().level == null || !keepAlive.getAsBoolean()) {
            stop();
            return;
        }
        volume = currentVolume();
    }

    private float currentVolume() {
        float asked = (float) volumeSupplier.getAsDouble() * MACHINE_VOLUME;
        LocalPlayer listener = Minecraft.getInstance().player;
        if (listener == null) {
            // With no player there is no vertical fade, only the requested volume scaled by
            // MACHINE_VOLUME.
            return asked;
        }
        double height = Math.abs(listener.getY() - (pos.getY() + 0.5));
        // Example: a supplier value of 1.0 gives 0.5. With the listener 2.5 blocks above the
        // centre, fade = (3 - 2.5) / 1 = 0.5, so the volume is 0.25. At 2 blocks or less the clamp
        // gives full volume; at 3 or more it gives 0.
        double fade = (VERTICAL_RANGE - height) / VERTICAL_FADE;
        return asked * (float) Mth.clamp(fade, 0.0, 1.0);
    }
}
