/*
 * Mixes organic items and bone meal into Nutrient Fertilizer using stored energy. On each server
 * tick that has a full batch, room for one more bottle and enough energy, it adds one to progress,
 * and at 200 it takes the inputs and adds one bottle. serverTick first replays elapsed offline
 * time through OfflineCatchUp, which shares canMixOneMore and finishBatch with the live path, then
 * runs the live tick and passes progress and energy to the sync helper. The running flag is saved
 * and sent to clients only when it flips, and a client-side instance stops the machine sound when
 * it leaves the world.
 */
package com.seltevio.block.entity;

import com.seltevio.Extract;
import com.seltevio.util.MachineCatchUp;
import com.seltevio.util.MachineSync;
import com.seltevio.util.ModEnergyStorage;
import com.seltevio.util.OfflineCatchUp;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The Fertilizer Machine. Mixes 20 organic items and 20 Bone Meal into one Nutrient Fertilizer,
 * using 40 energy per working tick over 200 ticks per batch (32k capacity, 400 in).
 */
public class FertilizerMachineBlockEntity extends BlockEntity {
    /**
     * At 40 energy per tick a 200-tick batch costs 8000, so a full 32000 buffer covers four
     * batches; the intake of 400 per tick is ten times the use.
     */
    public static final int CAPACITY = 32000;
    public static final int MAX_RECEIVE = 400;
    public static final int ENERGY_PER_TICK = 40;
    public static final int MAX_PROGRESS = 200;
    public static final int ORGANIC_PER_BATCH = 20;
    public static final int BONEMEAL_PER_BATCH = 20;

    public static final int SLOT_ORGANIC = 0;
    public static final int SLOT_BONEMEAL = 1;
    public static final int SLOT_OUTPUT = 2;

    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);

    /**
     * The output slot accepts only fertilizer, so canOutput's simulated insert fails once that
     * slot holds as many bottles as the handler allows.
     */
    private final ItemStackHandler items = new ItemStackHandler(3) {
        @Override public boolean isItemValid(final int slot, final ItemStack stack) {
            return switch (slot) {
                case SLOT_ORGANIC -> isOrganic(stack);
                case SLOT_BONEMEAL -> stack.is(net.minecraft.world.item.Items.BONE_MEAL);
                case SLOT_OUTPUT -> stack.is(Extract.NUTRIENT_FERTILIZER.get());
                default -> false;
            };
        }
        @Override protected void onContentsChanged(final int slot) {
            // Every change marks the entity dirty, but only output-slot changes are also pushed to
            // clients, which is what hasBottle reads there.
            setChanged();
            // push output slot changes to clients
            if (slot == SLOT_OUTPUT && level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    };

    /** Organic input = anything vanilla composts, plus the cannabis plant parts. */
    private static boolean isOrganic(final ItemStack stack) {
        // Any item that is a key in the vanilla composter's chance map counts, whatever its
        // chance.
        return net.minecraft.world.level.block.ComposterBlock.COMPOSTABLES.containsKey(stack.getItem())
                || stack.is(Extract.CANNABIS_LEAF.get()) || stack.is(Extract.CANNABIS_BRANCH.get())
                || stack.is(Extract.CANNABIS_FLOWER.get());
    }

    private int progress = 0;
    /**
     * It is saved and sent to clients so they can read isRunning without ticking the machine
     * themselves.
     */
    private boolean running = false; // derived: a full batch is present + powered this tick

    public FertilizerMachineBlockEntity(final BlockPos pos, final BlockState state) {
        super(Extract.FERTILIZER_MACHINE_BE.get(), pos, state);
    }

    public IEnergyStorage getEnergyStorage() { return energy; }
    public int getEnergyStored() { return energy.getEnergyStored(); }
    public ItemStackHandler getItemHandler() { return items; }
    public int getProgress() { return progress; }
    public int getMaxProgress() { return MAX_PROGRESS; }
    public boolean hasBottle() { return !items.getStackInSlot(SLOT_OUTPUT).isEmpty(); }
    /** Whether a full batch is currently being worked on. */
    public boolean isRunning() { return running; }

    private final MachineSync sync = new MachineSync();
    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    public void serverTick() {
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickMachine();
        sync.tick(this, progress, energy.getEnergyStored());
    }

    // Reconcile an offline absence: run whole batches (consuming organic + bone meal, depositing a
    // fertilizer bottle — subject to the output slot's limit), with the closed-form's clamps.
    private void catchUp(final long elapsedTicks) {
        if (elapsedTicks < 1) return;
        // Without a full batch and room in the output, the offline pass is skipped and progress
        // stays as saved.
        if (!canMixOneMore()) return;
        // Example: 45 organic and 64 bone meal give min(45/20, 64/20) = min(2, 3) = 2 batches at
        // most.
        final int affordableBatches = Math.min(items.getStackInSlot(SLOT_ORGANIC).getCount() / ORGANIC_PER_BATCH,
                items.getStackInSlot(SLOT_BONEMEAL).getCount() / BONEMEAL_PER_BATCH);
        final OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(elapsedTicks, progress, MAX_PROGRESS,
                ENERGY_PER_TICK, energy.getEnergyStored(), affordableBatches,
                this::canMixOneMore, this::finishBatch);
        // OfflineCatchUp only receives the stored energy as a number, so the energy it reports as
        // used is taken from the real storage here.
        energy.consume(outcome.energyConsumed());
        if (outcome.operations() > 0 || outcome.newProgress() != progress) { progress = outcome.newProgress(); setChanged(); }
    }

    private boolean canMixOneMore() {
        return items.getStackInSlot(SLOT_ORGANIC).getCount() >= ORGANIC_PER_BATCH
                && items.getStackInSlot(SLOT_BONEMEAL).getCount() >= BONEMEAL_PER_BATCH && canOutput();
    }

    private void tickMachine() {
        // These are the same checks as canMixOneMore plus enough energy for one tick.
        final boolean canWork = items.getStackInSlot(SLOT_ORGANIC).getCount() >= ORGANIC_PER_BATCH
                && items.getStackInSlot(SLOT_BONEMEAL).getCount() >= BONEMEAL_PER_BATCH
                && canOutput() && energy.hasEnough(ENERGY_PER_TICK);

        if (!canWork) {
            // Any interruption, whether missing input, a full output or too little energy, drops
            // progress back to 0, so a batch has to run its 200 ticks without a gap.
            if (progress != 0) { progress = 0; setChanged(); }
            syncRunning(false);
            return;
        }

        // Progress moves only when the 40 energy is actually taken; with no power coming in,
        // exactly 8000 stored just completes one batch.
        if (energy.consume(ENERGY_PER_TICK)) {
            progress++;
            // Going from 199 to 200 finishes the batch, and progress restarts at 0 in the same
            // tick.
            if (progress >= MAX_PROGRESS) { finishBatch(); progress = 0; }
            setChanged();
        }
        syncRunning(true);
    }

    /** Push the running-state change to clients only when it flips. */
    private void syncRunning(final boolean now) {
        // Skipping unchanged values avoids a block update on every tick while the state stays the
        // same.
        if (now != running) {
            running = now;
            setChanged();
            if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /** Whether one more fertilizer bottle can merge into the output slot (same stack, room left). */
    private boolean canOutput() {
        // Passing true only simulates the insert, so nothing moves; an empty remainder means a
        // whole bottle would fit.
        final ItemStack remainder = items.insertItem(SLOT_OUTPUT, new ItemStack(Extract.NUTRIENT_FERTILIZER.get()), true);
        return remainder.isEmpty();
    }

    /**
     * Both callers check the counts and output room first, through canWork or canMixOneMore, so
     * the two extracts take full amounts and the insert fits.
     */
    private void finishBatch() {
        // consume the inputs, deposit one Nutrient Fertilizer
        items.extractItem(SLOT_ORGANIC, ORGANIC_PER_BATCH, false);
        items.extractItem(SLOT_BONEMEAL, BONEMEAL_PER_BATCH, false);
        items.insertItem(SLOT_OUTPUT, new ItemStack(Extract.NUTRIENT_FERTILIZER.get()), false);
    }

    public void dropContents(final java.util.function.Consumer<ItemStack> dropper) {
        for (int i = 0; i < items.getSlots(); i++) {
            final ItemStack s = items.getStackInSlot(i);
            if (!s.isEmpty()) { dropper.accept(s); items.setStackInSlot(i, ItemStack.EMPTY); }
        }
    }

    @Override
    protected void saveAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Progress", progress);
        tag.put("Items", items.serializeNBT(registries));
        // Running is saved so that the update tag built by saveAdditional carries it to clients.
        tag.putBoolean("Running", running);
        catchUpClock.save(tag);
    }

    @Override
    protected void loadAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // getInt and getBoolean give 0 and false for missing keys, so a tag without these entries
        // loads as an empty, idle machine.
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        running = tag.getBoolean("Running");
        catchUpClock.load(tag);
    }

    @Override
    public CompoundTag getUpdateTag(final HolderLookup.Provider registries) {
        final CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getUpdatePacket() {
        return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
    }

    // Stop the client-side machine sound when this block entity leaves the world.
    @Override public void setRemoved() {
        super.setRemoved(); stopClientSound();
    }
    @Override public void onChunkUnloaded() {
        super.onChunkUnloaded(); stopClientSound();
    }
    private void stopClientSound() {
        // On the server this does nothing; only a client-side instance tells the sound manager to
        // stop the sound at this position.
        if (level != null && level.isClientSide()) com.seltevio.client.sound.MachineSoundManager.stop(worldPosition);
    }
}
