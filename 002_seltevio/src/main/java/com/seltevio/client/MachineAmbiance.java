/*
 * Emits client-side particles and machine sound loops for several machine block entities, based on
 * each one's running or progress state. Each public method feeds the sound manager through loop
 * where the machine has a sound, then returns early while the machine is idle. Otherwise it picks
 * random block-local offsets with between and a rotation from the facing, and hands them to spawn,
 * which turns that frame to match the block and adds the particle at world coordinates. Nothing is
 * kept between calls.
 */
package com.seltevio.client;

import com.seltevio.block.entity.AutoTrimmerBlockEntity;
import com.seltevio.block.entity.BHOExtractorBlockEntity;
import com.seltevio.block.entity.FreezerBlockEntity;
import com.seltevio.block.entity.IceOLatorBlockEntity;
import com.seltevio.block.entity.PlasmaStaticBlockEntity;
import com.seltevio.block.entity.SiftTableBlockEntity;
import com.seltevio.block.entity.VacuumCultureChamberBlockEntity;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.registry.ModSounds;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Client-side ambient effects for the rendered Extract machines.
 *
 * <p>Kept outside the Block Entity classes: BEs own simulation/state, while this utility owns
 * only environmental feedback (particle emitters and machine sound loops).</p>
 *
 * <p>Particle spawns are randomly gated so the animation stays readable.</p>
 */
public final class MachineAmbiance {
    private MachineAmbiance() {}
    public static void trimmer(Level level, BlockPos pos, BlockState state, AutoTrimmerBlockEntity be) {
        // The sound loop is ticked before the running check, so the manager also receives the idle
        // state; dust then spawns on 1 in 2 calls.
        loop(pos, ModSounds.AUTO_TRIMMER_LOOP.get(), be.isRunning(), be::isRunning);
        if (!be.isRunning()) return;
        RandomSource r = level.getRandom();
        if (r.nextInt(2) == 0) {
            spawn(level, pos, northBased(state), new BlockParticleOption(ParticleTypes.FALLING_DUST, Blocks.AZALEA_LEAVES.defaultBlockState()),
                between(r, 0.30, 0.70), 0.72, between(r, 0.25, 1.75), 0, 0, 0);
        }
    }
    public static void freezer(Level level, BlockPos pos, BlockState state, FreezerBlockEntity be) {
        loop(pos, ModSounds.FREEZER_LOOP.get(), be.isRunning(), be::isRunning);
        if (!be.isRunning() || !be.isDoorOpen()) return;
        RandomSource r = level.getRandom();
        // Offset 270 makes a west-facing freezer get rotation 0 (90 + 180 - 270) and a
        // north-facing one 90; snowflakes are added on 1 in 3 calls.
        int rot = yRot(state.getValue(BlockStateProperties.HORIZONTAL_FACING), 270);
        spawn(level, pos, rot, ParticleTypes.CLOUD, between(r, 0.12, 0.88), 0.86, between(r, 0.12, 1.88),
            between(r, -0.01, 0.01), -0.015, between(r, -0.01, 0.01));
        if (r.nextInt(3) == 0) {
            spawn(level, pos, rot, ParticleTypes.SNOWFLAKE, between(r, 0.15, 0.85), 0.80, between(r, 0.15, 1.85),
                0.0, 0.02, 0.0);
        }
    }
    public static void plasma(BlockPos pos, PlasmaStaticBlockEntity be) {
        loop(pos, ModSounds.PLASMA_STATIC_LOOP.get(), be.isRunning(), be::isRunning);
    }
    public static void cultureChamber(BlockPos pos, VacuumCultureChamberBlockEntity be) {
        loop(pos, ModSounds.VACUUM_CHAMBER_LOOP.get(), be.isRunning(), be::isRunning);
    }
    public static void bho(Level level, BlockPos pos, BHOExtractorBlockEntity be) {
        if (!be.isRunning()) return;
        RandomSource r = level.getRandom();
        // Rotation 0 means these positions are never turned with the block's facing.
        if (r.nextInt(12) == 0) spawn(level, pos, 0, ParticleTypes.DRIPPING_HONEY, 0.50, 0.24, 0.49, 0, 0, 0);
        if (r.nextInt( 6) == 0) spawn(level, pos, 0, ParticleTypes.WHITE_SMOKE, between(r, 0.46, 0.54), 0.28, between(r, 0.45, 0.53), 0, -0.01, 0);
    }
    public static void iceOLator(Level level, BlockPos pos, BlockState state, IceOLatorBlockEntity be) {
        if (!be.isActive() || be.getMainTankStored() <= 0) return;
        RandomSource r = level.getRandom();
        int rot = northBased(state);
        // Fill is capped at 1, so bubbles rise from 0.12 of a block near empty to about 0.6575
        // when full.
        float fill = Math.min(1f, (float) be.getMainTankStored() / be.getMainTankCapacity());
        double y = (1.6 + 8.6 * fill) / 16.0 + 0.02;
        double angle = r.nextDouble() * Math.PI * 2.0;
        // The square root of a uniform number spreads points evenly over a disc of radius 4/16
        // around (7/16, 9/16) instead of crowding the centre.
        double distance = Math.sqrt(r.nextDouble()) * (4.0 / 16.0);
        double x = (7.0 / 16.0) + Math.cos(angle) * distance;
        double z = (9.0 / 16.0) + Math.sin(angle) * distance;
        spawn(level, pos, rot, ParticleTypes.BUBBLE_POP, x, y, z, 0, 0.010, 0);
        if (r.nextInt(5) == 0) spawn(level, pos, rot, ParticleTypes.SPLASH, x, y, z, 0, 0.12, 0);
    }
    public static void siftTable(Level level, BlockPos pos, BlockState state, SiftTableBlockEntity be) {
        if (be.getProgress() <= 0) return;
        RandomSource r = level.getRandom();
        // The sift table emits only while progress is positive, and then on 1 in 2 calls.
        if (r.nextInt(2) != 0) return;
        spawn(level, pos, northBased(state), new BlockParticleOption(ParticleTypes.FALLING_DUST, Blocks.HONEYCOMB_BLOCK.defaultBlockState()),
            between(r, 0.15, 0.85), 0.95, between(r, -0.75, 0.75), 0, 0, 0);
    }
    private static void loop(BlockPos pos, SoundEvent sound, boolean running, BooleanSupplier keepAlive) {
        // Passes both the current flag and a supplier that re-reads it, plus a constant supplier
        // of 1.0.
        MachineSoundManager.tick(pos, sound, running, keepAlive, () -> 1.0);
    }
    private static int northBased(BlockState state) {
        // States without a horizontal facing get rotation 0.
        return state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
            ? yRot(state.getValue(BlockStateProperties.HORIZONTAL_FACING), 0) : 0;
    }
    private static int yRot(Direction facing, int offset) {
        // With offset 0, north (yaw 180) gives 0, east (270) gives 90, south (0) gives 180 and
        // west (90) gives 270.
        return Math.floorMod((int) facing.toYRot() + 180 - offset, 360);
    }
    // Rotates the block-local offset and velocity in 90° steps around the block before spawning.
    private static void spawn(Level level, BlockPos pos, int yRot, ParticleOptions particle,
                                      double x, double y, double z, double vx, double vy, double vz) {
        // Each quarter turn, counted by integer division of yRot, maps (x, z) to (1 - z, x) and
        // (vx, vz) to (-vz, vx); x 0.3, z 0.2 becomes x 0.8, z 0.3 after one step.
        for (int i = 0; i < yRot / 90; i++) {
            double nx = 1.0 - z;
            z = x;
            x = nx;
            double nvx = -vz;
            vz = vx;
            vx = nvx;
        }
        level.addParticle(particle, pos.getX() + x, pos.getY() + y, pos.getZ() + z, vx, vy, vz);
    }
    private static double between(RandomSource r, double min, double max) {
        // Returns a value from min inclusive up to max exclusive.
        return min + r.nextDouble() * (max - min);
    }
}
