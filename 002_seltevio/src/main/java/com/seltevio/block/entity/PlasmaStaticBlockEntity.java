/*
 * Runs a powered machine that turns dry-sift pollen or bubble hash into plasma-static pollen,
 * carrying the input's strain components across. Each server tick, serverTick first replays
 * elapsed offline ticks through catchUp. It then checks the feedstock, the input count, output
 * room and energy, and either advances progress by one or resets it to zero. A batch completes
 * after MAX_PROGRESS paid ticks, when finishBatch removes costOf(input) items and inserts one
 * result. Progress, the running and door flags, items and energy are saved together and sent to
 * clients in the same tag, where clientDoorTick animates the door.
 */
package com.seltevio.block.entity;

import com.crops.cannabis.StrainData;
import com.seltevio.Extract;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.item.ExtractType;
import com.seltevio.registry.ModDataComponents;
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
 * The plasma-static station.
 *
 * Converts two kinds of feedstock into plasma-static pollen: dry-sift pollen
 * ({@code CANNABIS_POLLEN} + {@code DRY_SIFT}, 4 per batch) and bubble hash
 * (2 per batch). Each batch runs on FE and yields one plasma-static pollen
 * that keeps the input's strain data.
 */
public class PlasmaStaticBlockEntity extends BlockEntity {

    /**
     * At 60 FE per tick a batch costs 12,000 FE, so a full buffer of 32,000 covers two whole
     * batches with 8,000 left over.
     */
    public static final int CAPACITY = 32000;
    public static final int MAX_RECEIVE = 400;
    /** FE drawn per tick; one batch = {@value #MAX_PROGRESS} ticks = 12k FE. */
    public static final int ENERGY_PER_TICK = 60;
    /**
     * Progress counts paid ticks and is reset to zero whenever a tick cannot run, so an
     * interrupted batch starts over.
     */
    public static final int MAX_PROGRESS = 200;

    public static final int POLLEN_PER_BATCH = 4;
    public static final int HASH_PER_BATCH = 2;
    /** Plasma-static output from one batch of either feedstock. */
    public static final int PLASMA_PER_BATCH = 1;

    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;

    /**
     * Needs both the pollen item and the dry-sift type; a pollen stack with no extract type
     * component counts as dry sift through the default in extractTypeOf.
     */
    public static boolean isDrySiftPollen(ItemStack stack) {
        return stack.is(Extract.CANNABIS_POLLEN.get())
                && extractTypeOf(stack) == ExtractType.DRY_SIFT;
    }

    public static boolean isBubbleHash(ItemStack stack) {
        return stack.is(Extract.BUBBLE_HASH.get());
    }

    public static boolean isFeedstock(ItemStack stack) {
        return isDrySiftPollen(stack) || isBubbleHash(stack);
    }

    /**
     * Unlike dry sift, this needs PLASMA_STATIC set explicitly, because a missing component reads
     * as DRY_SIFT.
     */
    public static boolean isPlasmaStaticPollen(ItemStack stack) {
        return stack.is(Extract.CANNABIS_POLLEN.get())
                && extractTypeOf(stack) == ExtractType.PLASMA_STATIC;
    }

    private static ExtractType extractTypeOf(ItemStack stack) {
        return stack.getOrDefault(ModDataComponents.EXTRACT_TYPE.get(), ExtractType.DRY_SIFT);
    }

    /** Input consumed by one conversion from {@code input}: hash takes fewer items than pollen. */
    public static int costOf(ItemStack input) {
        // Any stack that is not bubble hash is charged the pollen cost, even non-feedstock, so
        // callers check isFeedstock first; 10 hash allows 5 batches, while 10 pollen allows 2.
        return isBubbleHash(input) ? HASH_PER_BATCH : POLLEN_PER_BATCH;
    }

    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);

    /**
     * The input slot accepts only feedstock and the output slot only plasma-static pollen;
     * ItemStackHandler.insertItem checks isItemValid, so canOutput's simulated insert obeys the
     * same rule.
     */
    private final ItemStackHandler items = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_INPUT -> isFeedstock(stack);
                case SLOT_OUTPUT -> isPlasmaStaticPollen(stack);
                default -> false;
            };
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Every slot change both marks the entity dirty and sends a block update, so clients
            // see new slot contents right away.
            PlasmaStaticBlockEntity.this.setChanged();
            if (PlasmaStaticBlockEntity.this.level != null) {
                PlasmaStaticBlockEntity.this.level.sendBlockUpdated(
                        PlasmaStaticBlockEntity.this.worldPosition,
                        PlasmaStaticBlockEntity.this.getBlockState(),
                        PlasmaStaticBlockEntity.this.getBlockState(),
                        Block.UPDATE_ALL);
            }
        }
    };

    private int progress = 0;
    /**
     * Whether the machine is actually running — feedstock present, energy held,
     * and output room — as opposed to idle or jammed. Saved and synced.
     */
    private boolean running = false;

    /**
     * Whether the door is open. The client eases {@link #openAmount} toward it.
     * Synced.
     */
    private boolean doorOpen = false;

    /**
     * Client-side door progress, 0 = closed → 1 = fully open, eased one tick
     * at a time so the door moves instead of snapping. Render-only state,
     * driven from {@link #doorOpen} on the client.
     */
    public float prevOpenAmount = 0F;
    /**
     * Both fields are public render state; prevOpenAmount keeps the previous tick's value so a
     * renderer can blend between the two.
     */
    public float openAmount = 0F;
    /** Full door travel takes 10 ticks. */
    private static final float DOOR_STEP_PER_TICK = 0.1F;

    public PlasmaStaticBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.PLASMA_STATIC_BE.get(), pos, state);
    }

    public IEnergyStorage getEnergyStorage() {
        return energy;
    }

    public int getEnergyStored() {
        return energy.getEnergyStored();
    }

    public ItemStackHandler getItemHandler() {
        return items;
    }

    public int getProgress() {
        return progress;
    }

    public int getMaxProgress() {
        return MAX_PROGRESS;
    }

    /** Whether the machine is running a batch. */
    public boolean isRunning() {
        return running;
    }

    /** Drive the door to the open/closed position; syncs to the client to animate. */
    public void setDoorOpen(boolean open) {
        // Only a real change saves and syncs, so repeated calls with the same value send no
        // packets.
        if (this.doorOpen != open) {
            this.doorOpen = open;
            this.setChanged();
            if (this.level != null) {
                this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(),
                        Block.UPDATE_ALL);
            }
        }
    }

    public boolean isDoorOpen() {
        return doorOpen;
    }

    /** Client-side: ease {@link #openAmount} toward its target. */
    public void clientDoorTick() {
        prevOpenAmount = openAmount;
        float target = doorOpen ? 1F : 0F;
        // Steps 0.1 per tick and clamps at the target, so the value never overshoots: 0.95 heading
        // open becomes min(1, 1.05) = 1. A value already at the target is left alone.
        if (openAmount < target) {
            openAmount = Math.min(target, openAmount + DOOR_STEP_PER_TICK);
        } else if (openAmount > target) {
            openAmount = Math.max(target, openAmount - DOOR_STEP_PER_TICK);
        }
    }

    public void serverTick() {
        if (this.level != null) {
            // Offline ticks are settled before the live tick, so the canWork check below sees the
            // inventory and energy left after catch-up.
            catchUp(catchUpClock.elapsedSince(this.level));
        }

        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        // The order means cost is only read from real feedstock. canOutput simulates inserting the
        // result, so a full output slot, or one holding pollen with different components, stalls
        // the machine.
        boolean canWork = isFeedstock(input)
                && input.getCount() >= costOf(input)
                && canOutput(input)
                && energy.hasEnough(ENERGY_PER_TICK);

        if (!canWork) {
            // Any stall discards partial progress; a batch at tick 150 of 200 that runs short of
            // energy restarts from zero.
            if (progress != 0) {
                progress = 0;
                setChanged();
            }
            syncRunning(false);
            syncPeriodically();
            return;
        }

        // If consume fails, the tick passes without progress, yet running is still reported true
        // because canWork passed.
        if (energy.consume(ENERGY_PER_TICK)) {
            progress += 1;
            // The tick that reaches 200 both completes a batch and leaves the counter at zero.
            if (progress >= MAX_PROGRESS) {
                finishBatch();
                progress = 0;
            }
            setChanged();
        }
        syncRunning(true);
        syncPeriodically();
    }

    private final MachineSync sync = new MachineSync();

    private void syncPeriodically() {
        // Called on both the idle and the working path, so MachineSync receives progress and
        // energy every tick.
        sync.tick(this, progress, energy.getEnergyStored());
    }

    private void syncRunning(boolean now) {
        // Saves and sends a block update only on transitions between idle and running.
        if (now != running) {
            running = now;
            this.setChanged();
            if (this.level != null) {
                this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(),
                        Block.UPDATE_ALL);
            }
        }
    }

    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    private void catchUp(long elapsedTicks) {
        // Less than one elapsed tick means nothing to replay; the feedstock check follows, so an
        // empty or jammed machine skips the replay entirely.
        if (elapsedTicks < 1) return;
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        if (!canConvertOneMore()) return;
        // The batch limit comes from the current stack: 9 pollen at 4 each allows 2.
        // canConvertOneMore is passed in so each replayed batch rechecks output room, and
        // finishBatch performs the batch.
        int affordableBatches = input.getCount() / costOf(input);
        OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(elapsedTicks, progress, MAX_PROGRESS, ENERGY_PER_TICK,
                energy.getEnergyStored(), affordableBatches, this::canConvertOneMore, this::finishBatch);
        // Energy is debited once from the outcome total, and progress is saved only when the
        // replay changed something.
        energy.consume(outcome.energyConsumed());
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /** Whether one more conversion could start and land. Used by catch-up to re-check per batch. */
    private boolean canConvertOneMore() {
        // Energy is left out here; during catch-up the stored energy is handed to
        // OfflineCatchUp.run as a separate budget.
        ItemStack current = items.getStackInSlot(SLOT_INPUT);
        return isFeedstock(current)
                && current.getCount() >= costOf(current)
                && canOutput(current);
    }

    private boolean canOutput(ItemStack input) {
        ItemStack result = makePlasmaStatic(input);
        return items.insertItem(SLOT_OUTPUT, result, true).isEmpty();
    }

    /** Consume one batch's input and write its plasma-static pollen to the output slot. */
    private void finishBatch() {
        // The result is built from the input before extraction, and both item calls are real
        // rather than simulated because callers have already checked canOutput.
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        ItemStack result = makePlasmaStatic(input);
        items.extractItem(SLOT_INPUT, costOf(input), false);
        items.insertItem(SLOT_OUTPUT, result, false);
    }

    /** The plasma-static the feedstock yields, carrying the strain data forward. */
    private static ItemStack makePlasmaStatic(ItemStack input) {
        // Strain goes through withExtractStrain. The lines below always copy the strain tags, copy
        // the mixed flag only when it is set, and copy micron only when present, so an input
        // without micron gives a result without one.
        StrainData strain = ModDataComponents.getStrain(input);
        ItemStack result = ModDataComponents.withExtractStrain(
                new ItemStack(Extract.CANNABIS_POLLEN.get(), PLASMA_PER_BATCH),
                strain, ExtractType.PLASMA_STATIC);
        // Carry the strain tags, mixed flag and micron over from the input.
        result.set(ModDataComponents.STRAINS.get(), ModDataComponents.getStrainTags(input));
        if (ModDataComponents.isMixed(input)) {
            result.set(ModDataComponents.MIXED.get(), true);
        }
        Integer micron = input.get(ModDataComponents.MICRON.get());
        if (micron != null) {
            result.set(ModDataComponents.MICRON.get(), micron);
        }
        return result;
    }

    // ── Inventory drops & persistence ───────────────────────────────────────

    public void dropContents(Consumer<ItemStack> dropper) {
        // Hands each non-empty stack to the dropper and then empties its slot, so a second call
        // drops nothing.
        for (int i = 0; i < items.getSlots(); i++) {
            ItemStack s = items.getStackInSlot(i);
            if (!s.isEmpty()) {
                dropper.accept(s);
                items.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // These keys must match loadAdditional; the same tag also becomes the client update tag
        // through getUpdateTag.
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Progress", progress);
        tag.put("Items", items.serializeNBT(registries));
        tag.putBoolean("Running", running);
        tag.putBoolean("DoorOpen", doorOpen);
        catchUpClock.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        // A missing Items key keeps the current inventory instead of clearing it; missing numeric
        // and boolean keys read as 0 and false.
        if (tag.contains("Items")) {
            items.deserializeNBT(registries, tag.getCompound("Items"));
        }
        running = tag.getBoolean("Running");
        doorOpen = tag.getBoolean("DoorOpen");
        catchUpClock.load(tag);
    }

    // ── Client sync ─────────────────────────────────────────────────────────

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Reuses the save format, so clients get energy, progress, items and the running and door
        // flags in one tag.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag, so every block update sent by this class carries
        // the full saved state.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    // ── Sound teardown ──────────────────────────────────────────────────────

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
        // Sound is only handled on the client; on the server this does nothing.
        if (level != null && level.isClientSide()) {
            MachineSoundManager.stop(worldPosition);
        }
    }
}
