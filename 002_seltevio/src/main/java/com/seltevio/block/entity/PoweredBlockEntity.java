package com.seltevio.block.entity;

import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.util.ModEnergyStorage;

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

/**
 * Machine that pays its energy each tick: while it pays, it is powered (synced to the client for
 * its renderer and loop sound). Shared by the vacuum pump and the oscillating fan.
 */
public abstract class PoweredBlockEntity extends BlockEntity {
    public static final int CAPACITY = 16_000;
    public static final int MAX_RECEIVE = 400;
    /**
     * At 10 FE per tick, a full 16,000 FE store lasts 1,600 ticks with no input. The 400 FE
     * accepted per receive is 40 ticks of use.
     */
    public static final int ENERGY_PER_TICK = 10;

    /** Extract rate is 0: energy is only pushed in and spent by the machine itself. */
    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);
    private boolean powered = false;

    protected PoweredBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public IEnergyStorage getEnergyStorage() {
        return energy;
    }

    /** True while the machine paid its last tick. */
    protected boolean paidLastTick() {
        return powered;
    }

    public void serverTick() {
        // Payment is tried every tick. A failed payment means unpowered for this tick.
        boolean now = energy.consume(ENERGY_PER_TICK);
        // Resyncs only when the power state flips, not every tick.
        if (now != powered && level != null) {
            powered = now;
            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putBoolean("Powered", powered);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        // Restores the last known state. serverTick resyncs only on a flip, so this value holds
        // until the next one.
        powered = tag.getBoolean("Powered");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Both removal and chunk unload stop the loop sound for this position.
        stopClientSound();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        stopClientSound();
    }

    /**
     * Does nothing on the server. The sound is looked up by this block's position.
     */
    private void stopClientSound() {
        if (level != null && level.isClientSide()) MachineSoundManager.stop(worldPosition);
    }
}
