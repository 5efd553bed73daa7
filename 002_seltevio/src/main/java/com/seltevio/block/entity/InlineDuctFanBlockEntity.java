/*
 * Each tick the fan spends energy to build boost progress, and after BOOST_INTERVAL powered ticks
 * it advances the age of cannabis crops within BOOST_RADIUS, but only while a duct path to outside
 * air exists. serverTick rescans that path every NETWORK_RECHECK_INTERVAL ticks through
 * AirNetwork, caches the result, and recomputes the power flag every tick, pushing a block update
 * when it flips. Energy, boost progress and the power flag are saved to NBT and sent in the client
 * update tag. On the client the block only stops its machine sound when removed or unloaded.
 */
package com.seltevio.block.entity;

import com.seltevio.Extract;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.util.AirNetwork;
import com.seltevio.util.CropBoost;
import com.seltevio.util.ModEnergyStorage;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class InlineDuctFanBlockEntity extends BlockEntity {
    public static final int CAPACITY = 32_000;
    public static final int MAX_RECEIVE = 400;
    public static final int ENERGY_PER_TICK = 25;
    public static final int BOOST_RADIUS = 15;
    public static final int BOOST_INTERVAL = 200; // ~10s at 20 tps
    /**
     * Ticks between air path scans: 40 ticks re-reads the path every 2 seconds at 20 tps.
     */
    public static final int NETWORK_RECHECK_INTERVAL = 40;
    /**
     * Passed to AirNetwork.hasPathToOutsideAir as the limit for the duct search.
     */
    public static final int MAX_DUCT_LENGTH = 96;

    private final ModEnergyStorage energy = new ModEnergyStorage(
            CAPACITY,
            MAX_RECEIVE,
            0,
            this::setChanged);
    private int boostProgress = 0;
    private int networkRecheckProgress = 0;
    /**
     * Cached scan result that is not saved, so after loading it is false until the first recheck,
     * which holds off boosting for up to NETWORK_RECHECK_INTERVAL ticks.
     */
    private boolean pathToOutsideAir = false;
    private boolean connectedToPower = false;

    public InlineDuctFanBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.INLINE_DUCT_FAN_BE.get(), pos, state);
    }

    public IEnergyStorage getEnergyStorage() {
        return energy;
    }

    public int getEnergyStored() {
        return energy.getEnergyStored();
    }

    public boolean hasPathToOutsideAir() {
        return pathToOutsideAir;
    }

    // True when the fan has any FE in its buffer - synced to the client.
    public boolean isConnectedToPower() {
        return connectedToPower;
    }

    /**
     * Convenience predicate - true when a duct is attached to the fan.
     */
    public boolean isDuctAttached() {
        return level != null && AirNetwork.isDuctAttached(level, worldPosition);
    }

    public void serverTick() {
        boolean wasConnected = connectedToPower;
        networkRecheckProgress++;
        if (networkRecheckProgress >= NETWORK_RECHECK_INTERVAL) {
            networkRecheckProgress = 0;
            pathToOutsideAir = AirNetwork.hasPathToOutsideAir(level, worldPosition, MAX_DUCT_LENGTH);
        }

        // Fan is "connected" whenever it's got any FE in the buffer.
        connectedToPower = energy.getEnergyStored() > 0;
        // Only a change of the flag sends an update, so the client does not get a packet every
        // tick.
        if (connectedToPower != wasConnected && level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }

        // A missing air path or too little energy throws away the partial count, so a boost needs
        // 200 powered ticks without a break, costing 200 x 25 = 5000 FE.
        if (!pathToOutsideAir || !energy.hasEnough(ENERGY_PER_TICK)) {
            if (boostProgress != 0) {
                boostProgress = 0;
                setChanged();
            }
            return;
        }

        if (energy.consume(ENERGY_PER_TICK)) {
            boostProgress++;
            // The counter goes back to 0 before the crops are bumped, so the next cycle starts
            // fresh.
            if (boostProgress >= BOOST_INTERVAL) {
                boostProgress = 0;
                boostNearbyCrops();
            }
            setChanged();
        }
    }

    private void boostNearbyCrops() {
        // Every crop that the scan returns gets one age bump per cycle.
        List<BlockPos> crops = CropBoost.scanCannabisInRadius(level, worldPosition, BOOST_RADIUS);
        for (BlockPos cropPos : crops) {
            CropBoost.bumpAge(level, cropPos, level.getBlockState(cropPos));
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("BoostProgress", boostProgress);
        tag.putBoolean("Connected", connectedToPower);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        boostProgress = tag.getInt("BoostProgress");
        connectedToPower = tag.getBoolean("Connected");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The full save data goes into the update tag, so the client sees the energy and the power
        // flag.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** Coupe le son client de la machine quand le bloc est retire. */
    @Override
    public void setRemoved() {
        super.setRemoved();
        stopClientSound();
    }

    /** Coupe le son client de la machine quand le chunk est decharge. */
    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        stopClientSound();
    }

    /** Stop the client audio for this position. */
    private void stopClientSound() {
        // Only the client plays machine sounds, so this does nothing on the server.
        if (level != null && level.isClientSide()) {
            MachineSoundManager.stop(worldPosition);
        }
    }
}
