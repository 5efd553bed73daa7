package com.seltevio.block.entity;

import com.seltevio.Extract;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.item.IceCells;
import com.seltevio.util.MachineSync;
import com.seltevio.util.ModEnergyStorage;
import com.seltevio.util.ModFluidTank;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

public class FreezerBlockEntity extends BlockEntity {
    /** 27 cases de stockage + la case de l'Ice Cell. */
    public static final int STORAGE_SLOTS = 27;
    /**
     * The Ice Cell slot sits right after the 27 storage slots, so it is index 27 and the handler
     * holds 28 slots in all.
     */
    public static final int SLOT_ICE_CELL = 27;

    // ===== Progression de gel par case =====
    public static final int FREEZE_TIME = 1200;
    /** Ticks nécessaires pour produire un lot de glace. */
    public static final int ICE_INTERVAL = 1200;
    /**
     * One batch costs 1000 mB of water and yields ICE_PER_CYCLE ice; with an 8000 mB tank a full
     * tank covers 8 batches, 16 ice.
     */
    public static final int ICE_WATER_COST = 1000;
    public static final int ICE_PER_CYCLE = 2;

    // ===== Frigo autonome (glace en vrac) =====
    public static final int CAPACITY = 32_000;
    public static final int MAX_RECEIVE = 400;
    /**
     * Drawn every running tick; with MAX_RECEIVE of 400 per tick the buffer of 32000 takes at
     * least 80 ticks to fill from empty.
     */
    public static final int ENERGY_PER_TICK = 20;
    public static final int WATER_CAPACITY = 8_000;

    private static final int SLOT_COUNT = STORAGE_SLOTS + 1;

    /**
     * Extraction limit is 0, so outside handlers can push energy in but never pull it out.
     */
    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);
    private final ModFluidTank waterTank = new ModFluidTank(WATER_CAPACITY, this::setChanged);
    private final ItemStackHandler items = new ItemStackHandler(SLOT_COUNT) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Only the Ice Cell slot is filtered; the 27 storage slots accept any item.
            return slot != SLOT_ICE_CELL || stack.is(Extract.ICE_CELL.get());
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            // Slot changes are pushed to clients at once with flag 3 so rendered contents stay
            // current; level is null before the entity is placed.
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            }
        }
    };

    /**
     * One counter per storage slot, indexed like the grid; it is saved, loaded and summed for sync
     * but never advanced here.
     */
    private final int[] freezeProgress = new int[STORAGE_SLOTS];
    private boolean running = false;
    private int cellDrainTimer = 0;
    private int iceProgress = 0;

    private static final float DOOR_STEP_PER_TICK = 0.1F;
    private boolean doorOpen = false;
    public float prevOpenAmount = 0;
    public float openAmount = 0;

    private final MachineSync sync = new MachineSync();

    public FreezerBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.FREEZER_BE.get(), pos, state);
    }

    public IEnergyStorage getEnergyStorage() {
        return energy;
    }

    public int getEnergyStored() {
        return energy.getEnergyStored();
    }

    public IFluidHandler getFluidHandler() {
        return waterTank;
    }

    public int getWaterStored() {
        return waterTank.getFluidAmount();
    }

    /** Progression du lot de glace en cours, de 0 à 1. */
    public float getIceProgress() {
        return iceProgress / (float) ICE_INTERVAL;
    }

    public ItemStackHandler getItemHandler() {
        return items;
    }

    public int getFreezeProgress(int slot) {
        // Out-of-range slots, including the Ice Cell slot, read as 0 instead of throwing.
        return slot >= 0 && slot < STORAGE_SLOTS ? freezeProgress[slot] : 0;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean hasIceCell() {
        return items.getStackInSlot(SLOT_ICE_CELL).is(Extract.ICE_CELL.get());
    }

    public void setDoorOpen(boolean open) {
        if (doorOpen != open) {
            doorOpen = open;
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            }
        }
    }

    public boolean isDoorOpen() {
        return doorOpen;
    }

    /**
     * Moves the door 0.1 per tick toward fully open or closed, so a full swing takes 10 ticks;
     * prevOpenAmount keeps last tick's value for interpolation between frames.
     */
    public void clientDoorTick() {
        prevOpenAmount = openAmount;
        float target = doorOpen ? 1f : 0f;
        if (openAmount < target) {
            openAmount = Math.min(target, openAmount + DOOR_STEP_PER_TICK);
        } else if (openAmount > target) {
            openAmount = Math.max(target, openAmount - DOOR_STEP_PER_TICK);
        }
    }

    public void serverTick() {
        tickMachine();
        // Runs after the machine step so the synced values reflect this tick's changes.
        sync.tick(this, energy.getEnergyStored(), waterTank.getFluidAmount(), progressTotal());
    }

    /**
     * A single sum of all progress counters serves as one change signal for sync; it is not a
     * meaningful quantity by itself.
     */
    private int progressTotal() {
        int total = iceProgress;
        for (int p : freezeProgress) {
            total += p;
        }
        return total;
    }

    private void tickMachine() {
        // Needs both a cell and at least one tick's energy; without either, nothing is consumed
        // and progress is left where it was.
        boolean canRun = hasIceCell() && energy.hasEnough(ENERGY_PER_TICK);

        if (canRun) {
            energy.consume(ENERGY_PER_TICK);
            // Energy and cell drain continue even when ice cannot be made for lack of water or
            // space.
            drainIceCell();
            makeIce();
        }

        syncRunning(canRun);
    }

    private void makeIce() {
        ItemStack batch = new ItemStack(Items.ICE, ICE_PER_CYCLE);
        // Progress only advances when both the water and grid room for a whole batch exist, so a
        // finished batch can always be stored.
        if (waterTank.getFluidAmount() < ICE_WATER_COST || !fitsInGrid(batch)) {
            return;
        }
        // Each running tick adds 1; at 1200 ticks the batch completes and the counter resets.
        if (++iceProgress < ICE_INTERVAL) {
            setChanged();
            return;
        }
        iceProgress = 0;
        waterTank.removeWater(ICE_WATER_COST);
        insertIntoGrid(batch);
    }

    private boolean fitsInGrid(ItemStack stack) {
        // Simulated insertion fills storage slots in order, never the Ice Cell slot, and leaves
        // the grid unchanged.
        ItemStack remainder = stack.copy();
        for (int i = 0; i < STORAGE_SLOTS && !remainder.isEmpty(); i++) {
            remainder = items.insertItem(i, remainder, true);
        }
        return remainder.isEmpty();
    }

    private void insertIntoGrid(ItemStack stack) {
        ItemStack remainder = stack.copy();
        for (int i = 0; i < STORAGE_SLOTS && !remainder.isEmpty(); i++) {
            remainder = items.insertItem(i, remainder, false);
        }
    }

    private void drainIceCell() {
        // The cell is drained once every 20 running ticks, by 20 units each time.
        if (++cellDrainTimer < 20) {
            return;
        }
        cellDrainTimer = 0;
        ItemStack cell = items.getStackInSlot(SLOT_ICE_CELL);
        // When drain reports true the spent cell is removed from its slot.
        if (IceCells.drain(cell, 20)) {
            items.setStackInSlot(SLOT_ICE_CELL, ItemStack.EMPTY);
        } else {
            setChanged();
        }
    }

    private void syncRunning(boolean now) {
        // A client update is only sent when the running state flips, not every tick.
        if (now != running) {
            running = now;
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            }
        }
    }

    public void dropContents(Consumer<ItemStack> dropper) {
        for (int i = 0; i < items.getSlots(); i++) {
            ItemStack s = items.getStackInSlot(i);
            if (!s.isEmpty()) {
                dropper.accept(s);
                // Slots are emptied after handing the stack off, so the same contents cannot be
                // dropped twice.
                items.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putIntArray("FreezeProgress", freezeProgress.clone());
        tag.putInt("IceProgress", iceProgress);
        tag.put("Items", items.serializeNBT(registries));
        tag.put("WaterTank", waterTank.writeToNBT(registries, new CompoundTag()));
        tag.putBoolean("Running", running);
        tag.putBoolean("DoorOpen", doorOpen);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        int[] saved = tag.getIntArray("FreezeProgress");
        // Reads at most 27 entries; a shorter or missing array leaves the remaining slots with
        // their current values.
        for (int i = 0; i < STORAGE_SLOTS && i < saved.length; i++) {
            freezeProgress[i] = saved[i];
        }
        iceProgress = tag.getInt("IceProgress");
        // The item and tank tags are only read when present; absent keys keep current contents,
        // while the plain int and boolean reads fall back to 0 and false.
        if (tag.contains("Items")) {
            items.deserializeNBT(registries, tag.getCompound("Items"));
        }
        if (tag.contains("WaterTank")) {
            waterTank.readFromNBT(registries, tag.getCompound("WaterTank"));
        }
        running = tag.getBoolean("Running");
        doorOpen = tag.getBoolean("DoorOpen");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The full save is sent, so clients also receive items, energy and water along with the
        // door state.
        saveAdditional(tag, registries); // le rendu client a besoin de l'état doorOpen
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Only acts client-side, stopping the looping machine sound at this position when the
        // block goes away or unloads.
        stopClientSound();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        stopClientSound();
    }

    private void stopClientSound() {
        if (level != null && level.isClientSide()) {
            MachineSoundManager.stop(worldPosition);
        }
    }
}
