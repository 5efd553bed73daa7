/*
 * Converts one input item per 200-tick cycle at 60 energy per working tick: wet bubble hash
 * becomes its dried form, space candy becomes freeze-dried space candy, and cannabis seeds become
 * a petri dish. serverTick replays any offline time through OfflineCatchUp with the same
 * canDryOneMore check and finishOperation step the live tick uses. It then runs tickMachine, which
 * first mirrors "has stored energy" onto the POWERED block state, and passes progress and energy
 * to the sync helper. A door flag is set on the server and synced, while the rendered open amount
 * is eased only on the client.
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
 * The Freeze Dryer (60k capacity / 1000 in / 60 per tick / 200-tick cycle). Turns Wet Bubble Hash
 * into its dried form, Space Candy into Freeze Dried Space Candy and Cannabis Seeds into a Petri Dish.
 */
public class FreezeDryerBlockEntity extends BlockEntity {
    /**
     * A cycle costs 200 × 60 = 12000 energy per item, so a full 60000 buffer processes five items
     * without any power coming in.
     */
    public static final int CAPACITY = 60000;
    public static final int MAX_RECEIVE = 1000;
    public static final int ENERGY_PER_TICK = 60;
    public static final int MAX_PROGRESS = 200;

    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;

    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);

    private final ItemStackHandler items = new ItemStackHandler(2) {
        @Override public boolean isItemValid(final int slot, final ItemStack stack) {
            // The output slot accepts only the three products, so canOutput fails once it holds a
            // different product or has no room left.
            return switch (slot) {
                // input: wet hash, space candy or cannabis seeds
                case SLOT_INPUT -> stack.is(Extract.WET_BUBBLE_HASH.get()) || stack.is(Extract.SPACE_CANDY.get())
                        || stack.is(Extract.CANNABIS_SEEDS.get());
                // output: the matching products
                case SLOT_OUTPUT -> stack.is(Extract.BUBBLE_HASH.get()) || stack.is(Extract.FREEZE_DRIED_SPACE_CANDY.get())
                        || stack.is(Extract.PETRI_DISH.get());
                default -> false;
            };
        }
        @Override protected void onContentsChanged(final int slot) { setChanged(); }
    };

    private int progress = 0;
    private boolean running = false; // derived server-side: "did any useful work this tick"
    // cabinet door: synced opened-flag + a client-rendered progress (0 = closed, 1 = fully open), eased
    // toward the target each client tick so it opens/closes gradually rather than snapping.
    private static final float DOOR_STEP_PER_TICK = 0.1F; // ~10 ticks to fully open
    private boolean doorOpen = false;
    public float prevOpenAmount = 0.0F;
    /**
     * The open amounts are public and not saved. A fresh client instance starts at 0 and eases
     * toward the synced flag, so a door loaded open swings open over time.
     */
    public float openAmount = 0.0F;

    public FreezeDryerBlockEntity(final BlockPos pos, final BlockState state) {
        super(Extract.FREEZE_DRYER_BE.get(), pos, state);
    }

    // ----- cabinet door -----

    public void setDoorOpen(final boolean open) {
        // The early return avoids marking the entity dirty and sending a block update when nothing
        // changed.
        if (doorOpen == open) return;
        doorOpen = open;
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    public boolean isDoorOpen() { return doorOpen; }

    // client-only: ease the rendered open amount toward the target so the door animates over ~10 ticks
    public void clientDoorTick() {
        // The previous value is kept so the old and new amounts mark where this tick's movement
        // starts and ends.
        this.prevOpenAmount = this.openAmount;
        final float target = doorOpen ? 1.0F : 0.0F;
        // Example: opening from 0.95 gives min(1.0, 1.05) = 1.0, so the amount never overshoots;
        // closing clamps at 0 in the same way.
        if (this.openAmount < target) this.openAmount = Math.min(target, this.openAmount + DOOR_STEP_PER_TICK);
        else if (this.openAmount > target) this.openAmount = Math.max(target, this.openAmount - DOOR_STEP_PER_TICK);
    }

    public IEnergyStorage getEnergyStorage() { return energy; }
    public int getEnergyStored() { return energy.getEnergyStored(); }
    public ItemStackHandler getItemHandler() { return items; }
    public int getProgress() { return progress; }
    public int getMaxProgress() { return MAX_PROGRESS; }
    /** Whether a cycle is actively running this tick. */
    public boolean isRunning() { return running; }

    /** Whether the block state's POWERED flag is set. */
    public boolean isConnectedToPower() {
        // Reads only the block state, whose value is written by refreshPowerConnection from the
        // stored energy.
        return this.getBlockState().getValue(com.seltevio.block.FreezeDryerBlock.POWERED);
    }

    // Mirror "has stored energy" onto the POWERED block state property, rewriting it only when it differs.
    private void refreshPowerConnection() {
        // Any stored energy at all, even 1, counts as connected.
        final boolean connected = energy.getEnergyStored() > 0;
        if (connected != this.isConnectedToPower() && level != null) {
            // Writing only on a change avoids a block update every tick.
            level.setBlock(worldPosition, this.getBlockState().setValue(com.seltevio.block.FreezeDryerBlock.POWERED, connected), Block.UPDATE_ALL);
        }
    }

    private final MachineSync sync = new MachineSync();
    private final MachineCatchUp catchUp = new MachineCatchUp();

    public void serverTick() {
        if (level != null) catchUp(catchUp.elapsedSince(level));
        tickMachine();
        sync.tick(this, progress, energy.getEnergyStored());
    }

    private void catchUp(final long elapsedTicks) {
        if (elapsedTicks < 1) return;
        final ItemStack input = items.getStackInSlot(SLOT_INPUT);
        // Returning here, before OfflineCatchUp runs, leaves both progress and energy at their
        // saved values.
        if (!isValidInput(input) || !canOutput(input)) return; // can't freeze-dry → state stays as it is

        // The input count caps the operations, e.g. 5 seeds allow at most 5 dishes. The predicate
        // re-reads the slot before each one, and the action converts whatever stack is there at
        // that moment.
        final OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(elapsedTicks, progress, MAX_PROGRESS,
                ENERGY_PER_TICK, energy.getEnergyStored(), input.getCount(),
                this::canDryOneMore, () -> finishOperation(items.getStackInSlot(SLOT_INPUT)));
        // OfflineCatchUp only receives the stored energy as a number, so the energy it reports as
        // used is subtracted from the real storage here.
        energy.consume(outcome.energyConsumed());
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress(); setChanged();
        }
    }

    private boolean canDryOneMore() {
        final ItemStack current = items.getStackInSlot(SLOT_INPUT);
        return isValidInput(current) && canOutput(current);
    }

    private void tickMachine() {
        // The POWERED state is refreshed before the work check on every tick, including ticks when
        // the machine is idle.
        refreshPowerConnection();
        final ItemStack input = items.getStackInSlot(SLOT_INPUT);
        // isValidInput comes first, so canOutput is only evaluated for one of the three accepted
        // inputs.
        final boolean canWork = isValidInput(input) && energy.hasEnough(ENERGY_PER_TICK) && canOutput(input);

        if (!canWork) {
            // Losing the input, the energy or the output room resets progress, so an interrupted
            // cycle starts over at 0.
            if (progress != 0) { progress = 0; setChanged(); }
            syncRunning(false);
            return;
        }

        if (energy.consume(ENERGY_PER_TICK)) {
            progress++;
            // Example: going from 199 to 200 converts one item and resets progress to 0 in the
            // same tick.
            if (progress >= MAX_PROGRESS) {
                finishOperation(input);
                progress = 0;
            }
            setChanged();
        }
        syncRunning(true);
    }

    // Push the running-state change to clients only when it actually flips.
    private void syncRunning(final boolean now) {
        if (now != running) {
            running = now;
            setChanged();
            if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    private static boolean isValidInput(final ItemStack input) {
        return input.is(Extract.WET_BUBBLE_HASH.get()) || input.is(Extract.SPACE_CANDY.get())
                || input.is(Extract.CANNABIS_SEEDS.get());
    }

    private static net.minecraft.world.item.ItemStack resultFor(final ItemStack input) {
        // Anything that is neither space candy nor seeds reaches the last line; both callers pass
        // only stacks that passed isValidInput, so that means wet bubble hash.
        if (input.is(Extract.SPACE_CANDY.get())) return new net.minecraft.world.item.ItemStack(Extract.FREEZE_DRIED_SPACE_CANDY.get());
        if (input.is(Extract.CANNABIS_SEEDS.get())) return new net.minecraft.world.item.ItemStack(Extract.PETRI_DISH.get());
        // copyWithCount(1) builds the dried result from a one-item copy, so the result is a single
        // item and the input stack itself is untouched.
        return com.seltevio.item.WetBubbleHashItem.dried(input.copyWithCount(1));
    }

    private boolean canOutput(final ItemStack input) {
        // Simulates inserting the matching product, so nothing moves; an empty remainder means it
        // fits.
        final net.minecraft.world.item.ItemStack remainder = items.insertItem(SLOT_OUTPUT, resultFor(input), true);
        return remainder.isEmpty();
    }

    private void finishOperation(final ItemStack input) {
        // The result is built before extracting, so it comes from the input as it was before the
        // slot shrinks.
        final net.minecraft.world.item.ItemStack result = resultFor(input);
        items.extractItem(SLOT_INPUT, 1, false);
        items.insertItem(SLOT_OUTPUT, result, false);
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
        // Saving doorOpen keeps the door's target across reloads and, through getUpdateTag, sends
        // it to clients.
        tag.putBoolean("DoorOpen", doorOpen);
        tag.putBoolean("Running", running);
        catchUp.save(tag);
    }

    @Override
    protected void loadAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        doorOpen = tag.getBoolean("DoorOpen");
        running = tag.getBoolean("Running");
        catchUp.load(tag);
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
