/*
 * Dries up to four stacks of wet bubble hash, each in its own slot with its own counter: every
 * server tick adds one to a slot's counter, and at 1200 the stack is swapped for its dried form.
 * serverTick first runs an offline catch-up for the ticks the clock reports as elapsed, then the
 * live tick, then hands the summed progress to the sync helper. Counters, items and the catch-up
 * clock are saved together, and the same tag goes to clients.
 */
package com.seltevio.block.entity;

import com.seltevio.Extract;
import com.seltevio.item.ExtractType;
import com.seltevio.registry.ModDataComponents;
import com.seltevio.util.MachineCatchUp;
import com.seltevio.util.MachineSync;
import com.seltevio.util.OfflineCatchUp;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Block entity for the drying rack. Four slots, each with its own drying progress, turning wet
 * bubble hash into its dried form.
 */
public class DryingRackBlockEntity extends BlockEntity {
    public static final int SLOTS = 4;
    public static final int DRY_TIME = 1200; // 60 seconds at 20 TPS

    /**
     * The handler refuses anything isAirDryable rejects. Every content change marks the entity
     * dirty and, on the server, sends a block update so clients see the new stacks.
     */
    private final ItemStackHandler items = new ItemStackHandler(SLOTS) {
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            return isAirDryable(stack);
        }

        @Override protected void onContentsChanged(int slot) {
            setChanged();
            // push item changes to clients
            if (level != null && !level.isClientSide()) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    // Wet bubble hash dries on the rack, except the frozen kind.
    public static boolean isAirDryable(final ItemStack stack) {
        // If the stack has no extract-type component, the lookup gives null, which is not
        // FROZEN_BUBBLE_HASH, so plain wet hash still counts as dryable.
        return stack.is(Extract.WET_BUBBLE_HASH.get()) && stack.get(ModDataComponents.EXTRACT_TYPE.get()) != ExtractType.FROZEN_BUBBLE_HASH;
    }

    /**
     * Holds one counter per slot, running from 0 up to DRY_TIME and indexed by the same slot
     * numbers as the item handler.
     */
    private final int[] dryProgress = new int[SLOTS];

    public DryingRackBlockEntity(final BlockPos pos, final BlockState state) {
        super(Extract.DRYING_RACK_BE.get(), pos, state);
    }

    public ItemStackHandler getItemHandler() { return items; }

    public int getDryProgress(final int slot) { return dryProgress[slot]; }

    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    public void serverTick() {
        // Catch-up must run before tickDrying so the live tick continues from whatever progress
        // the offline pass left.
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickDrying();
        sync.tick(this, progressTotal());
    }

    private final MachineSync sync = new MachineSync(20);

    /**
     * Sums every slot, e.g. 300 + 0 + 1199 + 50 = 1549, so one number moves whenever any slot
     * advances.
     */
    private int progressTotal() { int total = 0; for (final int progress : dryProgress) { total += progress; } return total; }

    // Offline catch-up per drying slot. Each slot is limited to one conversion, since a dried stack
    // no longer dries any further.
    private void catchUp(final long elapsedTicks) {
        if (elapsedTicks < 1) return;
        boolean changed = false;
        for (int i = 0; i < SLOTS; i++) {
            final int slot = i;
            if (!isAirDryable(items.getStackInSlot(slot))) continue;
            // The arguments are the ticks away, this slot's progress, the cycle length, zero
            // energy per tick and zero stored energy because the rack uses none, and at most one
            // operation. The predicate re-reads the slot, and the action swaps in the dried copy.
            final OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(
                    elapsedTicks, dryProgress[slot], DRY_TIME, 0, 0, 1,
                    () -> isAirDryable(items.getStackInSlot(slot)),
                    () -> items.setStackInSlot(slot, com.seltevio.item.WetBubbleHashItem.dried(items.getStackInSlot(slot))));
            if (outcome.operations() > 0 || outcome.newProgress() != dryProgress[slot]) {
                dryProgress[slot] = outcome.newProgress(); changed = true;
            }
        }
        if (changed) setChanged();
    }

    private void tickDrying() {
        boolean changed = false;
        for (int i = 0; i < SLOTS; i++) {
            final ItemStack s = items.getStackInSlot(i);
            // An empty slot or a non-dryable stack resets its counter, so taking hash out and
            // putting it back starts again from zero.
            if (!isAirDryable(s)) { if (dryProgress[i] != 0) { dryProgress[i] = 0; changed = true; } continue; }
            dryProgress[i]++;
            // Example: a counter at 1199 becomes 1200 here, the slot gets the dried copy of the
            // same stack, and the counter returns to 0.
            if (dryProgress[i] >= DRY_TIME) {
                items.setStackInSlot(i, com.seltevio.item.WetBubbleHashItem.dried(s));
                dryProgress[i] = 0;
                changed = true;
            }
        }
        if (changed) setChanged();
    }

    /** Hands every held stack to the dropper and empties its slot. */
    public void dropContents(final java.util.function.Consumer<ItemStack> dropper) {
        for (int i = 0; i < items.getSlots(); i++) {
            final ItemStack s = items.getStackInSlot(i);
            // setStackInSlot goes through onContentsChanged, so each emptied slot marks the entity
            // dirty and pushes a block update.
            if (!s.isEmpty()) { dropper.accept(s); items.setStackInSlot(i, ItemStack.EMPTY); }
        }
    }

    @Override
    protected void saveAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putIntArray("DryProgress", dryProgress.clone());
        tag.put("Items", items.serializeNBT(registries));
        catchUpClock.save(tag);
    }

    @Override
    protected void loadAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        final int[] saved = tag.getIntArray("DryProgress");
        // The bound on both lengths lets a shorter, longer or missing array load without error;
        // slots it doesn't cover keep their current value.
        for (int i = 0; i < SLOTS && i < saved.length; i++) dryProgress[i] = saved[i];
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        catchUpClock.load(tag);
    }

    @Override
    public CompoundTag getUpdateTag(final HolderLookup.Provider registries) {
        final CompoundTag tag = super.getUpdateTag(registries);
        // Reusing saveAdditional sends clients the items, the counters and the clock data in one
        // tag.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getUpdatePacket() {
        return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
    }
}
