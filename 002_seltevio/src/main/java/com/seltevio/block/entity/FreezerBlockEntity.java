package com.seltevio.block.entity;

import com.crops.cannabis.StrainData;
import com.seltevio.Extract;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.item.IceCells;
import com.seltevio.registry.ModDataComponents;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The Freezer: a 3×9 grid of slots. Each tick, while an Ice Cell sits in its
 * drain slot and the buffer holds {@code ENERGY_PER_TICK} FE, it spends that
 * energy to advance a per-slot freeze clock and to make ice from its water.
 * When a slot completes ({@code FREEZE_TIME} ticks) the fresh haul inside is
 * swapped in place for the frozen variant, preserving its strain.
 *
 * <p>{@code serverTick} does the work; a {@link MachineSync} pushes changes
 * of energy, water and progress to clients.
 */
public class FreezerBlockEntity extends BlockEntity {

    /**
     * Buffer size in FE; 32000 covers 1600 running ticks at 20 FE per tick.
     */
    public static final int CAPACITY = 32000;
    /**
     * Largest FE accepted per insert; the buffer cannot be drained from outside (extract limit 0).
     */
    public static final int MAX_RECEIVE = 400;

    /** FE drawn per tick while running. */
    public static final int ENERGY_PER_TICK = 20;
    /** Ticks one slot needs (~60s at 20 TPS) to freeze. */
    public static final int FREEZE_TIME = 1200;
    /** Water the on-board reservoir holds; ice making draws from it. */
    public static final int WATER_CAPACITY = 8000;
    // Ticks between ice batches (~1 min at 20 TPS)
    public static final int ICE_INTERVAL = 1200;
    /** Water spent per ice batch. */
    public static final int ICE_WATER_COST = 1000;
    /** Ice made per interval. */
    public static final int ICE_PER_CYCLE = 2;

    public static final int STORAGE_SLOTS = 27;
    /**
     * The drain slot is the index right after the grid, so loops bounded by STORAGE_SLOTS never
     * touch it.
     */
    public static final int SLOT_ICE_CELL = 27;
    /** Total slots: 27 storage slots + 1 Ice Cell drain slot. */
    private static final int SLOT_COUNT = STORAGE_SLOTS + 1;

    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);

    /**
     * On-board water reservoir, exposed through {@link #getFluidHandler()};
     * ice making draws from it.
     */
    private final ModFluidTank waterTank = new ModFluidTank(WATER_CAPACITY, this::setChanged);

    /**
     * 28-slot backing store. The grid slots accept fresh plants, frozen plants
     * and ice; the Ice Cell drain slot accepts only {@link Extract#ICE_CELL}.
     * Ice made by the machine is spread over the grid through
     * {@link #insertIntoGrid} / {@link #fitsInGrid}.
     */
    private final ItemStackHandler items = new ItemStackHandler(SLOT_COUNT) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // The drain slot takes Ice Cells only, and the grid never takes them.
            if (slot == SLOT_ICE_CELL) return stack.is(Extract.ICE_CELL.get());
            return stack.is(Extract.FRESH_CANNABIS_PLANT.get())
                    || stack.is(Extract.FRESH_FROZEN_CANNABIS_PLANT.get())
                    || stack.is(Items.ICE);
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Any slot change is marked for saving and sent to clients, so the grid renders
            // current contents.
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    /** Per-slot freeze progress, in ticks. */
    private final int[] freezeProgress = new int[STORAGE_SLOTS];
    /** Whether the machine ran on the last tick. */
    private boolean running = false;
    /** Ticks since the Ice Cell was last drained. */
    private int cellDrainTimer = 0;
    /**
     * Ticks banked toward the next ice batch; it only grows while water and grid room allow a
     * whole batch.
     */
    private int iceProgress = 0;

    // -- Door animation -------------------------------------------------------
    /** Change of the door open fraction (0 = closed, 1 = fully open) per tick. */
    private static final float DOOR_STEP_PER_TICK = 0.1F;
    private boolean doorOpen = false;
    public float prevOpenAmount = 0f;
    public float openAmount = 0f;

    private final MachineSync sync = new MachineSync();

    public FreezerBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.FREEZER_BE.get(), pos, state);
    }

    public IEnergyStorage getEnergyStorage() { return energy; }
    public int getEnergyStored() { return energy.getEnergyStored(); }

    public IFluidHandler getFluidHandler() { return waterTank; }
    public int getWaterStored() { return waterTank.getFluidAmount(); }
    /**
     * Fraction 0..1 of the current batch; 600 ticks gives 0.5.
     */
    public float getIceProgress() { return (float) iceProgress / ICE_INTERVAL; }

    public ItemStackHandler getItemHandler() { return items; }

    /** 0 (just loaded) → FREEZE_TIME (done) for a slot, for progress bars/glow. */
    public int getFreezeProgress(int slot) {
        // Out-of-range slots, including the drain slot, report 0 and do not throw.
        return slot >= 0 && slot < STORAGE_SLOTS ? freezeProgress[slot] : 0;
    }

    /** True while the machine ran on the last tick. */
    public boolean isRunning() { return running; }

    /** True only while an Ice Cell sits in its drain slot. */
    public boolean hasIceCell() {
        return items.getStackInSlot(SLOT_ICE_CELL).is(Extract.ICE_CELL.get());
    }

    // -- Door open/close -------------------------------------------------------

    public void setDoorOpen(boolean open) {
        // Repeating the current state sends no block update.
        if (doorOpen == open) return;
        doorOpen = open;
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    public boolean isDoorOpen() { return doorOpen; }

    /** Moves the door animation one step toward its open/closed target. */
    public void clientDoorTick() {
        prevOpenAmount = openAmount;
        float target = doorOpen ? 1f : 0f;
        if (openAmount < target)      openAmount = Math.min(target, openAmount + DOOR_STEP_PER_TICK);
        else if (openAmount > target) openAmount = Math.max(target, openAmount - DOOR_STEP_PER_TICK);
    }

    /**
     * Work runs before the sync so clients receive this tick's values.
     */
    public void serverTick() {
        tickMachine();
        sync.tick(this, energy.getEnergyStored(), waterTank.getFluidAmount(), progressTotal());
    }

    /**
     * One sum stands for all progress counters, so any advance or reset changes it and triggers a
     * sync; two changes that cancel out send nothing.
     */
    private int progressTotal() {
        int sum = iceProgress;
        for (int t : freezeProgress) sum += t;
        return sum;
    }

    private void tickMachine() {
        // Both an Ice Cell and a full tick of FE are required; with only 19 FE stored nothing
        // advances.
        boolean runs = hasIceCell() && energy.hasEnough(ENERGY_PER_TICK);
        if (runs) {
            energy.consume(ENERGY_PER_TICK);
            drainIceCell();
            makeIce();
        }
        // Runs every tick, so losing the cell or the power sends the stopped state at once.
        syncRunning(runs);
        boolean dirty = false;
        for (int i = 0; i < STORAGE_SLOTS; i++) {
            ItemStack s = items.getStackInSlot(i);
            // Only fresh plants advance. Frozen plants and ice fall through to the reset branch,
            // which leaves a zero clock alone.
            if (runs && s.is(Extract.FRESH_CANNABIS_PLANT.get())) {
                freezeProgress[i]++;
                if (freezeProgress[i] >= FREEZE_TIME) {
                    // The slot is replaced on the tick the clock reaches 1200, and the clock
                    // restarts at 0 for the next haul.
                    items.setStackInSlot(i, frozen(s));
                    freezeProgress[i] = 0;
                    dirty = true;
                }
            } else if (freezeProgress[i] != 0) {
                // A clock is never kept across a pause, so any break in power or cell costs the
                // slot all of its progress.
                freezeProgress[i] = 0; // emptied or paused — scrap the clock
                dirty = true;
            }
        }
        if (dirty) setChanged();
    }

    /**
     * Every {@link #ICE_INTERVAL} ticks draw {@link #ICE_WATER_COST} from the
     * reservoir and spread {@link #ICE_PER_CYCLE} ice across the grid. Only
     * advances while there is enough water and room for the whole batch.
     */
    private void makeIce() {
        // The batch is built before the checks so the room test uses the full batch of 2.
        ItemStack cubes = new ItemStack(Items.ICE, ICE_PER_CYCLE);
        if (waterTank.getFluidAmount() < ICE_WATER_COST) return;
        // Progress stops, but is not lost, while the grid cannot take both ice blocks at once.
        if (!fitsInGrid(cubes)) return;
        // Each tick below the interval saves the advance and returns early.
        if (++iceProgress < ICE_INTERVAL) { setChanged(); return; }
        iceProgress = 0;
        // Water is spent only when the batch is produced, never during the wait.
        waterTank.removeWater(ICE_WATER_COST);
        insertIntoGrid(cubes);
    }

    /** Simulate-only {@link #insertIntoGrid}: would the whole stack find room? */
    private boolean fitsInGrid(ItemStack stack) {
        // Simulated inserts change nothing, but a copy keeps the caller's stack intact across the
        // loop.
        ItemStack left = stack.copy();
        for (int i = 0; i < STORAGE_SLOTS && !left.isEmpty(); i++) {
            left = items.insertItem(i, left, true);
        }
        return left.isEmpty();
    }

    /** Spread the stack across the grid; anything that doesn't fit is discarded. */
    private void insertIntoGrid(ItemStack stack) {
        ItemStack left = stack.copy();
        for (int i = 0; i < STORAGE_SLOTS && !left.isEmpty(); i++) {
            // Runs after fitsInGrid approves the same stack, so nothing should be left over on the
            // same tick.
            left = items.insertItem(i, left, false);
        }
    }

    /** Drain the Ice Cell every 20 ticks; remove it once it is used up. */
    private void drainIceCell() {
        // The timer only counts running ticks, so a paused machine does not drain the cell.
        if (++cellDrainTimer < IceCells.DRAIN_INTERVAL) return;
        cellDrainTimer = 0;
        ItemStack cell = items.getStackInSlot(SLOT_ICE_CELL);
        // A true result means the cell is used up, and the slot is cleared; otherwise the lowered
        // charge is saved.
        if (IceCells.drain(cell, IceCells.DRAIN_INTERVAL)) {
            items.setStackInSlot(SLOT_ICE_CELL, ItemStack.EMPTY);
        } else {
            setChanged();
        }
    }

    /** Sync changes of the running state to clients. */
    private void syncRunning(boolean runs) {
        // The client update is sent only when the state flips, not every tick.
        if (runs == running) return;
        running = runs;
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    /** Freeze a finished haul in place, carrying its strain (and count) over to the frozen item. */
    private static ItemStack frozen(ItemStack fresh) {
        StrainData data = ModDataComponents.getStrain(fresh);
        // Count is kept, so a stack of 5 fresh plants turns into 5 frozen ones.
        ItemStack out = new ItemStack(Extract.FRESH_FROZEN_CANNABIS_PLANT.get(), fresh.getCount());
        return ModDataComponents.withStrain(out, data);
    }

    /**
     * Hand every stored stack to {@code drop} and clear the inventory.
     */
    public void dropContents(Consumer<ItemStack> drop) {
        for (int i = 0; i < items.getSlots(); i++) {
            ItemStack s = items.getStackInSlot(i);
            if (!s.isEmpty()) {
                drop.accept(s);
                // Each slot is cleared after its stack is handed over, so a second call drops
                // nothing twice.
                items.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        // Stored as a copy of the progress array.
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
        int[] t = tag.getIntArray("FreezeProgress");
        // Shorter or missing saved arrays leave the rest of the slots at their current values, and
        // longer ones are cut off at 27.
        for (int i = 0; i < STORAGE_SLOTS && i < t.length; i++) freezeProgress[i] = t[i];
        iceProgress = tag.getInt("IceProgress");
        // Without the tag the existing contents are kept instead of being cleared.
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        if (tag.contains("WaterTank")) waterTank.readFromNBT(registries, tag.getCompound("WaterTank"));
        running = tag.getBoolean("Running");
        doorOpen = tag.getBoolean("DoorOpen");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Client sync sends the full saved state, including the door and running flags the
        // renderer reads.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    // -- Looping sound cleanup ----------------------------------------------
    // Unloading/breaking must stop the client-side machine sound for this
    // position so it doesn't keep playing for a removed block entity.

    @Override
    public void setRemoved() { super.setRemoved(); stopClientSound(); }

    @Override
    public void onChunkUnloaded() { super.onChunkUnloaded(); stopClientSound(); }

    private void stopClientSound() {
        // Looping sounds only exist on the client; on the server this call does nothing.
        if (level != null && level.isClientSide()) MachineSoundManager.stop(worldPosition);
    }
}
