package com.seltevio.block.entity;

import com.seltevio.Extract;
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
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Pompe a vide : tant qu'elle paie son courant du tick, elle est alimentee et fait le vide dans
 * les machines qui lui sont raccordees (VacuumConnectivity lit {@link #isConnectedToPower()}).
 */
public class VacuumPumpBlockEntity extends BlockEntity {
    public static final int CAPACITY = 16_000;
    public static final int MAX_RECEIVE = 400;
    public static final int ENERGY_PER_TICK = 10;

    /** Extract rate is 0: energy is only pushed in and spent by the pump itself. */
    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);
    private boolean connectedToPower = false;

    public VacuumPumpBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.VACUUM_PUMP_BE.get(), pos, state);
    }

    public IEnergyStorage getEnergyStorage() {
        return energy;
    }

    /** Vrai si la pompe a paye son dernier tick - synchronise au client (boucle sonore). */
    public boolean isConnectedToPower() {
        return connectedToPower;
    }

    public void serverTick() {
        boolean now = energy.consume(ENERGY_PER_TICK);
        // Resyncs only when the power state flips, not every tick.
        if (now != connectedToPower && level != null) {
            connectedToPower = now;
            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putBoolean("Connected", connectedToPower);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        connectedToPower = tag.getBoolean("Connected");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        stopClientSound();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        stopClientSound();
    }

    private void stopClientSound() {
        if (level != null && level.isClientSide()) MachineSoundManager.stop(worldPosition);
    }
}
