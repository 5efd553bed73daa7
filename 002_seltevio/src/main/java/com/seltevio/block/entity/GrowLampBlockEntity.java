package com.seltevio.block.entity;

import com.crops.cannabis.CannabisCropBlock;
import com.seltevio.Extract;
import com.seltevio.block.GrowLampBlock;
import com.seltevio.util.CropBoost;
import com.seltevio.util.EnergyChain;
import com.seltevio.util.MachineCatchUp;
import com.seltevio.util.ModEnergyStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Grow lamp: burns FE each tick while lit and, while a cannabis crop sits
 * directly below, advances that crop's growth every {@link #BOOST_INTERVAL}
 * lit ticks. The draw depends on the lamp type (see {@link LampType}).
 */
public class GrowLampBlockEntity extends BlockEntity {

    /**
     * 1200 FE buffer; an HPS lamp running at 40 FE per tick lasts 30 ticks on a full buffer.
     */
    public static final int CAPACITY = 1200;
    public static final int MAX_RECEIVE = 200;
    /** Lit ticks needed to push the plant below one growth step. */
    public static final int BOOST_INTERVAL = 200;

    /**
     * The two lamp tiers. LED draws 15 FE per tick and never needs a new bulb;
     * HPS draws 40 FE per tick and its bulb burns out after {@link #HPS_BULB_LIFE}
     * lit ticks.
     */
    public enum LampType {
        /**
         * FE drawn per lit tick for each tier.
         */
        LED(15), HPS(40);

        /** FE drawn per lit tick. */
        public final int energyPerTick;

        LampType(int energyPerTick) {
            this.energyPerTick = energyPerTick;
        }
    }

    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);
    /** Fixed at placement from the block type; sets the energy draw. */
    private final LampType lampType;
    /**
     * Tracks game time across unloads so missed ticks can be settled in catchUpOffline.
     */
    private final MachineCatchUp catchUp = new MachineCatchUp();
    // Accumulated lit ticks toward the next plant-growth boost.
    private int boostProgress = 0;

    /** HPS bulbs burn out: 100 minutes at 20 tps. LED never does. */
    public static final int HPS_BULB_LIFE = 120_000;
    // HPS lifecycle: a fresh bulb can be fitted into a burnt-out lamp.
    // bulbTicks counts lit ticks on the current bulb; 0 = fresh.
    private boolean bulb = true;
    private int bulbTicks = 0;
    /** A dark lamp only relights once the buffer holds this much FE — no flicker on low charge. */
    private static final int RELIGHT_AT = 900;

    public GrowLampBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.GROW_LAMP_BE.get(), pos, state);
        // The tier comes only from the block at creation; any block other than the HPS lamp counts
        // as LED.
        this.lampType = state.getBlock() == Extract.GROW_LAMP_HPS.get()
                ? LampType.HPS : LampType.LED;
    }

    public IEnergyStorage getEnergyStorage() {
        return energy;
    }

    /** Raw buffer — the typed surface the EnergyChain query needs. */
    public ModEnergyStorage getEnergyBuffer() {
        return energy;
    }

    public LampType getLampType() {
        return lampType;
    }

    /** LED always counts as fitted; HPS only while its bulb is intact. */
    public boolean hasBulb() {
        return lampType == LampType.LED || bulb;
    }

    /** 1.0 fresh → 0.0 spent. */
    public float bulbLife() {
        if (lampType == LampType.LED) return 1f;
        // Capped at 0, so ticks past the life never show a negative value; 60000 ticks gives 0.5.
        return bulb ? Math.max(0f, 1f - (float) bulbTicks / HPS_BULB_LIFE) : 0f;
    }

    /** Fits a fresh bulb into a burnt-out HPS lamp; returns whether one was fitted. */
    public boolean fitBulb() {
        if (lampType != LampType.HPS || bulb) return false;
        bulb = true;
        bulbTicks = 0;
        setChanged();
        return true;
    }

    public void serverTick() {
        // Catch-up runs before energy sharing and the live tick, and uses the buffer as it was at
        // unload.
        catchUpOffline(catchUp.elapsedSince(level));
        // Share energy with neighbouring lamps of the same type.
        EnergyChain.equalize(level, worldPosition, energy, MAX_RECEIVE, GrowLampBlockEntity.class,
                GrowLampBlockEntity::getEnergyBuffer,
                gl -> gl.lampType == lampType);
        int need = lampType.energyPerTick;
        BlockState state = getBlockState();
        boolean lit = state.getValue(GrowLampBlock.LIT);
        // A lit lamp stays on while it can pay one tick; a dark one waits for RELIGHT_AT. No bulb, no light.
        boolean next = hasBulb() && (lit ? energy.hasEnough(need) : energy.hasEnough(RELIGHT_AT));
        if (lit != next) {
            level.setBlockAndUpdate(worldPosition, state.setValue(GrowLampBlock.LIT, next));
        }

        // Dark — growth progress is lost with the light.
        if (!next) {
            if (boostProgress != 0) {
                boostProgress = 0;
                setChanged();
            }
            return;
        }
        // If the charge fails, this tick does nothing and progress is neither gained nor reset.
        if (!energy.consume(need)) return;
        // Burnout: the bulb wears one tick at a time and goes dark — no boosts from a dead bulb.
        if (lampType == LampType.HPS && ++bulbTicks >= HPS_BULB_LIFE) {
            burnOut();
            // Applied straight away so a dead bulb is never shown as lit for a tick.
            level.setBlockAndUpdate(worldPosition, getBlockState().setValue(GrowLampBlock.LIT, false));
            return;
        }

        BlockPos plantPos = worldPosition.below();
        BlockState plant = level.getBlockState(plantPos);
        if (plant.getBlock() instanceof CannabisCropBlock) {
            boostProgress++;
            if (boostProgress >= BOOST_INTERVAL) {
                boostProgress = 0;
                boostGrowth(plantPos, plant);
            }
        } else if (boostProgress != 0) {
            // No plant below — don't bank progress; it starts fresh when one arrives.
            boostProgress = 0;
        }
        // Saves every lit tick, since energy and bulb wear change even without a plant.
        setChanged();
    }

    /** Advances the crop below by one growth step. */
    private void boostGrowth(BlockPos plantPos, BlockState plant) {
        CropBoost.bumpAge(level, plantPos, plant);
    }

    /** The HPS bulb dies, with smoke, sparks and a glass-break sound. */
    private void burnOut() {
        bulb = false;
        bulbTicks = 0;
        setChanged();
        if (level instanceof ServerLevel monde) {
            double x = worldPosition.getX() + 0.5, y = worldPosition.getY() + 0.05, z = worldPosition.getZ() + 0.5;
            monde.sendParticles(ParticleTypes.SMOKE, x, y, z,
                    12, 0.15, 0.05, 0.15, 0.01);
            monde.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y, z,
                    8, 0.12, 0.05, 0.12, 0.05);
            monde.playSound(null, worldPosition, SoundEvents.GLASS_BREAK,
                    SoundSource.BLOCKS, 0.5f, 1.6f);
        }
    }

    /**
     * Offline catch-up (see {@link MachineCatchUp}). The lamp stays lit for as
     * many of the {@code elapsed} ticks as its buffer (and HPS bulb) can pay
     * for, then the crop below receives the growth boosts earned in that time
     * in one pass.
     */
    private void catchUpOffline(long elapsed) {
        if (elapsed < 1) return;
        int need = lampType.energyPerTick;
        // Whole ticks the buffer can pay for; 1000 FE at 15 FE each gives 66 ticks. As in the live
        // tick, a dark lamp only relights from RELIGHT_AT.
        boolean allume = getBlockState().getValue(GrowLampBlock.LIT) || energy.hasEnough(RELIGHT_AT);
        long lit = hasBulb() && allume ? Math.min(elapsed, energy.getEnergyStored() / need) : 0;
        // Burnout mid-span: the bulb only lasts for what life it had left.
        if (lampType == LampType.HPS && lit > 0) {
            // With 100 ticks of life left and 300 affordable ticks, only 100 are counted and the
            // bulb burns out.
            lit = Math.min(lit, HPS_BULB_LIFE - bulbTicks);
            bulbTicks += (int) lit;
            if (bulbTicks >= HPS_BULB_LIFE) burnOut();
        }
        if (lit < 1) return;

        // The product stays within the int range because lit was capped by stored energy divided
        // by the draw.
        energy.consume((int) (lit * need));
        BlockPos plantPos = worldPosition.below();
        BlockState plant = level.getBlockState(plantPos);
        if (!(plant.getBlock() instanceof CannabisCropBlock)) {
            boostProgress = 0;
            setChanged();
            return;
        }
        long progress = boostProgress + lit;
        // Boosts are applied one by one and the block is re-read each time, since a boost can
        // change or remove the crop.
        for (long boosts = progress / BOOST_INTERVAL; boosts > 0; boosts--) {
            BlockState current = level.getBlockState(plantPos);
            if (!(current.getBlock() instanceof CannabisCropBlock)) break; // crop no longer there
            boostGrowth(plantPos, current);
        }
        // Going dark before the span ended banks no progress, as in the live tick.
        boostProgress = lit < elapsed ? 0 : (int) (progress % BOOST_INTERVAL);
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("BoostProgress", boostProgress);
        tag.putBoolean("Bulb", bulb);
        tag.putInt("BulbTicks", bulbTicks);
        catchUp.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        boostProgress = tag.getInt("BoostProgress");
        // Saves without the flag load as having a bulb.
        bulb = !tag.contains("Bulb") || tag.getBoolean("Bulb"); // missing tag: assume a fresh bulb
        bulbTicks = tag.getInt("BulbTicks");
        catchUp.load(tag);
    }
}
