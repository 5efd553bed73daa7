package com.seltevio.client;

import com.seltevio.block.entity.FreezerBlockEntity;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.registry.ModSounds;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class MachineAmbiance {
    private MachineAmbiance() {
    }

    /** Congélateur : son en boucle en marche + nuage et flocons quand la porte est ouverte. */
    public static void freezer(Level level, BlockPos pos, BlockState state,
                                FreezerBlockEntity machine) {
        // Keeps the sound looping while running; the supplier lets the sound manager check on its
        // own whether to stop.
        loop(pos, ModSounds.FREEZER_LOOP.get(), machine.isRunning(), machine::isRunning);
        // Particles only appear while the machine runs with its door open.
        if (!machine.isRunning() || !machine.isDoorOpen()) {
            return;
        }
        RandomSource random = level.getRandom();
        // Offset 270 aligns the local particle coordinates with the freezer's facing.
        int rot = yRot(state.getValue(BlockStateProperties.HORIZONTAL_FACING), 270);
        spawn(level, pos, rot, ParticleTypes.CLOUD,
                between(random, 0.12, 0.88), 0.86, between(random, 0.12, 1.88),
                between(random, -0.01, 0.01), -0.015, between(random, -0.01, 0.01));
        // Snowflakes spawn on roughly one tick in three.
        if (random.nextInt(3) == 0) {
            spawn(level, pos, rot, ParticleTypes.SNOWFLAKE,
                    between(random, 0.15, 0.85), 0.80, between(random, 0.15, 1.85),
                    0, 0.02, 0);
        }
    }

    private static void loop(BlockPos pos, SoundEvent sound, boolean running, BooleanSupplier keepAlive) {
        MachineSoundManager.tick(pos, sound, running, keepAlive, () -> 1.0);
    }

    private static int northBased(BlockState state) {
        return state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? yRot(state.getValue(BlockStateProperties.HORIZONTAL_FACING), 0) : 0;
    }

    private static int yRot(Direction facing, int offset) {
        // floorMod keeps the result in 0 to 359 even when the offset makes it negative.
        return Math.floorMod((int) facing.toYRot() + 180 - offset, 360);
    }

    /** Fait apparaître une particule à une position locale au bloc, tournée selon yRot. */
    private static void spawn(Level level, BlockPos pos, int yRot, ParticleOptions particle,
                               double x, double y, double z,
                               double vx, double vy, double vz) {
        // Only whole quarter turns count: yRot / 90 rounds down, so 0 to 89 means no rotation.
        for (int i = 0; i < yRot / 90; i++) { // tourne position et vitesse d'un quart de tour
            // Maps (x, z) to (1 - z, x), a quarter turn around the block that keeps a point inside
            // a unit square; velocity rotates the same way without the offset.
            double nx = 1 - z;
            z = x;
            x = nx;
            double nvx = -vz;
            vz = vx;
            vx = nvx;
        }
        level.addParticle(particle, pos.getX() + x, pos.getY() + y, pos.getZ() + z, vx, vy, vz);
    }

    private static double between(RandomSource random, double min, double max) {
        return min + random.nextDouble() * (max - min);
    }
}
