package com.seltevio.block.entity;

import com.crops.cannabis.StrainData;
import com.seltevio.Extract;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.item.ExtractType;
import com.seltevio.registry.ModDataComponents;
import com.seltevio.util.AmbientTemperature;
import com.seltevio.util.MachineCatchUp;
import com.seltevio.util.MachineSync;
import com.seltevio.util.ModEnergyStorage;
import com.seltevio.util.OfflineCatchUp;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Auto-Trimmer block entity: trims dried or fresh-frozen cannabis plants into
 * 4x cannabis flower (per plant).
 * Fresh-frozen plants are only trimmed at ambient temperatures at or below freezing.
 * 
 * Slot 0 (input): Dried or fresh-frozen cannabis plant
 * Slot 1 (output): Cannabis flower (4x per item)
 */
public class AutoTrimmerBlockEntity extends BlockEntity {

    // ── Energy ────────────────────────────────────────────────────────────────
    public static final int CAPACITY       = 32_000;
    public static final int MAX_RECEIVE    = 400;
    public static final int ENERGY_PER_TICK = 30;
    /**
     * At 30 energy per tick a full batch costs 120 × 30 = 3,600 energy, so a full 32,000 buffer
     * covers 8 batches.
     */
    public static final int MAX_PROGRESS   = 120;  // 6 seconds per batch
    public static final int FLOWER_PER_PLANT = 4;

    /** Max ambient temperature (°T) at which fresh-frozen plants can be trimmed. */
    public static final int FROZEN_MAX_TEMP = 0;  // Only at or below 0°T

    // ── Slots ─────────────────────────────────────────────────────────────────
    public static final int SLOT_INPUT  = 0;
    public static final int SLOT_OUTPUT = 1;

    /** Items that can be trimmed (dried or fresh-frozen plant). */
    public static boolean isTrimmable(ItemStack stack) {
        return stack.is(Extract.DRY_CANNABIS_PLANT.get()) ||
               stack.is(Extract.FRESH_FROZEN_CANNABIS_PLANT.get());
    }

    // ── Durable state ─────────────────────────────────────────────────────────
    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);

    /**
     * Two slots, input then output; the validity check also blocks players and automation from
     * inserting flowers into the input or plants into the output.
     */
    private final ItemStackHandler items = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_INPUT  -> isTrimmable(stack);
                case SLOT_OUTPUT -> stack.is(Extract.CANNABIS_FLOWER.get());
                default          -> false;
            };
        }

        @Override
        protected void onContentsChanged(int slot) {
            AutoTrimmerBlockEntity.this.setChanged();
            // Every slot change is pushed to clients with flag 3 so the rendered contents follow
            // the inventory; level is null before the entity is placed.
            if (AutoTrimmerBlockEntity.this.level != null) {
                AutoTrimmerBlockEntity.this.level.sendBlockUpdated(
                        AutoTrimmerBlockEntity.this.worldPosition,
                        AutoTrimmerBlockEntity.this.getBlockState(),
                        AutoTrimmerBlockEntity.this.getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    // ── Machine state ─────────────────────────────────────────────────────────
    private int progress = 0;
    private boolean running = false;
    /** Cached ambient temperature (refreshed every 60 ticks). */
    private int ambientTemperature = AmbientTemperature.NORMAL;
    private int tempCheckCooldown = 0;

    // ── Door and drum animation state ─────────────────────────────────────────
    /** Door state, synced to clients. */
    private boolean doorOpen = false;
    /** Interpolation samples (0 = closed, 1 = open) read by the renderer for smooth motion. */
    public float prevOpenAmount = 0f;
    public float openAmount = 0f;
    /** Drum-spin angle in degrees for the renderer. */
    public float prevDrumAngle = 0f;
    public float drumAngle = 0f;

    private final MachineSync sync = new MachineSync();

    /** Speed of door travel per tick (~0.5s full open/close at 20 tps). */
    private static final float DOOR_STEP_PER_TICK = 0.10f;
    /** Drum rotation per active tick (deg). */
    public static final float DRUM_SPEED_DEG_PER_TICK = 9f;

    public AutoTrimmerBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.AUTO_TRIMMER_BE.get(), pos, state);
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    public IEnergyStorage getEnergyStorage()       { return energy; }
    public int getEnergyStored()                   { return energy.getEnergyStored(); }
    public ItemStackHandler getItemHandler()       { return items; }
    public int getProgress()                       { return progress; }
    public int getMaxProgress()                    { return MAX_PROGRESS; }
    public int getAmbientTemperature()             { return ambientTemperature; }
    public boolean isRunning()                     { return running; }
    /**
     * Only a real change marks the entity dirty and sends an update, so repeated calls with the
     * same value cost nothing.
     */
    public void setDoorOpen(boolean open)          { if (this.doorOpen != open) { this.doorOpen = open; setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL); } }
    public boolean isDoorOpen()                    { return doorOpen; }

    /** Client-side animation interpolation (door travel + drum spin). */
    public void clientAnimTick() {
        prevOpenAmount = openAmount;
        float target = doorOpen ? 1f : 0f;
        // Door moves 0.10 per tick toward its target and is clamped there, so a full swing takes
        // 10 ticks and never overshoots.
        if (openAmount < target) openAmount = Math.min(target, openAmount + DOOR_STEP_PER_TICK);
        else if (openAmount > target) openAmount = Math.max(target, openAmount - DOOR_STEP_PER_TICK);
        prevDrumAngle = drumAngle;
        // Angle wraps at 360 so the float never grows without bound; the drum only spins while the
        // synced running flag is set.
        if (running) drumAngle = (drumAngle + DRUM_SPEED_DEG_PER_TICK) % 360f;
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    /** Measures the game ticks elapsed since this machine last ticked. */
    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    public void serverTick() {
        // Catch-up runs before the normal tick so ticks missed while unloaded are settled before
        // this tick's work is added.
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickMachine();
        sync.tick(this, progress, energy.getEnergyStored());
    }

    /**
     * Fast-forwards the {@code elapsedTicks} game ticks that passed while this trimmer was not
     * ticking. Each trim takes {@link #MAX_PROGRESS} ticks at {@link #ENERGY_PER_TICK} energy per
     * tick, paid from the stored buffer — each completed while it honours the temperature gate,
     * free output space and input supply.
     */
    private void catchUp(long elapsedTicks) {
        // Zero or negative elapsed time means the machine ticked on schedule and there is nothing
        // to fast-forward.
        if (elapsedTicks < 1) return;
        // Temperature is taken from the current surroundings and held fixed for the whole
        // simulated span.
        refreshAmbientTemperature();   // scanned once, not per simulated tick

        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        // Bails out early when even one trim is blocked, skipping the catch-up run entirely.
        if (!canTrimOneMore()) return;

        // Shared fast-forward core (OfflineCatchUp): each trim takes MAX_PROGRESS ticks at
        // ENERGY_PER_TICK energy per tick, paid from the stored buffer — each gated by
        // canTrimOneMore().
        OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(
                elapsedTicks, progress, MAX_PROGRESS, ENERGY_PER_TICK, energy.getEnergyStored(),
                input.getCount(), this::canTrimOneMore, this::finishBatch);

        // Energy is drawn once for the whole simulated span, using the total the catch-up run
        // reports.
        energy.consume(outcome.energyConsumed());

        // Only marks the entity dirty when the fast-forward actually changed something.
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /** Re-checks every gate a single trim needs — re-verified between catch-up iterations because
     *  finishBatch() consumes from the live input slot and fills the live output slot. */
    private boolean canTrimOneMore() {
        // Reads the slot afresh each call because earlier simulated batches may have emptied it or
        // changed its contents.
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        return isTrimmable(input) && temperatureAllows(input) && canOutput(input);
    }

    private void refreshAmbientTemperature() {
        // Resetting the cooldown here also means a catch-up scan delays the next periodic scan by
        // 60 ticks.
        tempCheckCooldown = AmbientTemperature.SCAN_INTERVAL;  // re-scan ambient temp every 3 seconds
        int scanned = AmbientTemperature.scan(level, worldPosition);
        if (scanned != ambientTemperature) {
            ambientTemperature = scanned;
            setChanged();
        }
    }

    private void tickMachine() {
        // Periodically re-scan ambient temperature.
        if (tempCheckCooldown-- <= 0) refreshAmbientTemperature();

        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        
        // Can only trim if:
        // 1. Input slot has a trimmable plant
        // 2. Temperature allows (or not trimming fresh-frozen)
        // 3. Output slot has space
        // 4. Has sufficient energy
        boolean canWork = isTrimmable(input) && temperatureAllows(input) && canOutput(input)
                && energy.hasEnough(ENERGY_PER_TICK);

        // Any blocked tick discards partial progress, so an interrupted batch starts over from
        // zero.
        if (!canWork) {
            if (progress != 0) {
                progress = 0;
                setChanged();
            }
            syncRunning(false);
            return;
        }

        // Progress advances only when the 30 energy is actually taken; hasEnough was checked
        // above, so this normally succeeds.
        if (energy.consume(ENERGY_PER_TICK)) {
            progress++;
            if (progress >= MAX_PROGRESS) {
                // Output is produced before progress resets; canOutput already confirmed the whole
                // 4-flower stack fits.
                finishBatch();
                progress = 0;
            }
            setChanged();
        }
        syncRunning(true);
    }

    /**
     * Fresh-frozen plants cannot be processed when ambient temp is above {@link #FROZEN_MAX_TEMP}.
     */
    private boolean temperatureAllows(ItemStack input) {
        if (!input.is(Extract.FRESH_FROZEN_CANNABIS_PLANT.get())) {
            return true;  // Other inputs can be processed at any temp
        }
        // With FROZEN_MAX_TEMP at 0, a reading of exactly 0 still allows trimming and 1 blocks it.
        return ambientTemperature <= FROZEN_MAX_TEMP;
    }

    private void syncRunning(boolean now) {
        if (now != running) {
            running = now;
            setChanged();
            // The running flag drives client animation and sound, so a change is sent to clients
            // straight away.
            if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    private boolean canOutput(ItemStack input) {
        ItemStack result = trimmed(input);
        // Simulated insert: the batch is only allowed when all 4 flowers fit, so output never has
        // to be discarded.
        ItemStack remain = items.insertItem(SLOT_OUTPUT, result, true);
        return remain.isEmpty();
    }

    private void finishBatch() {
        // The result is built before the input is extracted, because extracting the last plant
        // empties the stack it is read from.
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        ItemStack result = trimmed(input);

        // Consume input
        items.extractItem(SLOT_INPUT, 1, false);

        // Output flowers
        items.insertItem(SLOT_OUTPUT, result, false);
    }

    private static ItemStack trimmed(ItemStack input) {
        // Carry each plant's strain onto its trimmed flowers.
        StrainData strain = ModDataComponents.getStrain(input);
        ItemStack flower = ModDataComponents.withStrain(
                new ItemStack(Extract.CANNABIS_FLOWER.get(), FLOWER_PER_PLANT), strain);
        // Fresh-frozen plants → mark the flowers as FRESH_FROZEN extract type.
        if (input.is(Extract.FRESH_FROZEN_CANNABIS_PLANT.get())) {
            // Non-frozen input leaves the extract type unset on the flowers.
            flower.set(ModDataComponents.EXTRACT_TYPE.get(), ExtractType.FRESH_FROZEN);
        }
        return flower;
    }

    // ── Items ─────────────────────────────────────────────────────────────────

    public void dropContents(Consumer<ItemStack> dropper) {
        for (int i = 0; i < items.getSlots(); i++) {
            ItemStack s = items.getStackInSlot(i);
            if (!s.isEmpty()) {
                dropper.accept(s);
                // Slots are cleared after handing stacks over so the same items cannot be dropped
                // twice.
                items.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
    }

    // ── Persistence ───────────────────────────────────────────────────────────

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Progress", progress);
        tag.putInt("Temperature", ambientTemperature);
        tag.put("Items", items.serializeNBT(registries));
        tag.putBoolean("Running", running);
        catchUpClock.save(tag);
        tag.putBoolean("DoorOpen", doorOpen);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        // Missing temperature falls back to the same 20 used as the field's initial value.
        ambientTemperature = tag.contains("Temperature") ? tag.getInt("Temperature") : AmbientTemperature.NORMAL;
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        running = tag.getBoolean("Running");
        catchUpClock.load(tag);
        doorOpen = tag.getBoolean("DoorOpen");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Clients get the full saved state, including door and running flags, for rendering.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    // Stop the running machine hum if the BE leaves the world or its chunk unloads.
    @Override
    public void setRemoved() {
        super.setRemoved();
        // Sound is stopped on both removal and chunk unload; the call only acts on the client.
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
