package com.seltevio.block.entity;

import com.crops.cannabis.StrainData;
import com.seltevio.Extract;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.registry.ModDataComponents;
import com.seltevio.util.MachineSync;
import com.seltevio.util.ModEnergyStorage;
import com.seltevio.util.RaccordVide;
import com.seltevio.util.VacuumConnectivity;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Vacuum oven.
 *
 * <p>Slots: 0 = raw BHO oil or cannabis flower (input), 1 = product (output).</p>
 */
public class VacuumOvenBlockEntity extends BlockEntity implements RaccordVide.SousVide {
    private final RaccordVide raccordVide = new RaccordVide(this);
    @Override
    public RaccordVide raccordVide() { return raccordVide; }

    public static final int CAPACITY = 100_000;
    public static final int MAX_RECEIVE = 2000;

    // Process targets, cycled by cycleTemperature(). Kept as ints so they can be stored in NBT.
    public static final int TARGET_NONE = -1;
    public static final int TARGET_CRUMBLE = 0;
    public static final int TARGET_UNWHIPPED_BUDDER = 1;
    /** Decarb target. */
    public static final int TARGET_DECARB = 2;
    /** Base cycle: 8 s (Budder). */
    private static final int BASE_PROGRESS   = 160;
    /** Crumble takes 12 s. */
    private static final int CRUMBLE_PROGRESS = 240;
    /** Decarb target — slowest of the three, 16 s. */
    private static final int DECARB_PROGRESS = 320;
    /**
     * One full cycle costs 160 × 50 = 8,000 for Budder, 240 × 75 = 18,000 for Crumble and 320 ×
     * 100 = 32,000 for Decarb. A full 100,000 buffer covers 12 Budder, 5 Crumble or 3 Decarb
     * cycles.
     */
    private static final int BASE_ENERGY_PER_TICK  = 50;
    private static final int CRUMBLE_ENERGY_PER_TICK = 75;
    private static final int DECARB_ENERGY_PER_TICK = 100;

    /** Ticks between vacuum-pump connectivity rescans. 40 ≈ 2 s. */
    private static final int VACUUM_RECHECK_INTERVAL = 40;

    public static final int SLOT_INPUT  = 0;
    public static final int SLOT_OUTPUT = 1;

    /**
     * Max extract is 0, so external handlers can only push energy in; tickMachine drains it
     * through consume().
     */
    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);
    private final ItemStackHandler items = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                // Accept both raw oil and fresh flower (Decarb source).
                // The progress reset below clears pendingTarget on mismatch.
                case SLOT_INPUT  -> stack.is(Extract.BHO_OIL_RAW.get())
                                 || stack.is(Extract.CANNABIS_FLOWER.get());
                case SLOT_OUTPUT -> stack.is(Extract.UNWHIPPED_BUDDER.get())
                                 || stack.is(Extract.CRUMBLE.get())
                                 || stack.is(Extract.DECARBED_FLOWER.get());
                default -> false;
            };
        }
        @Override
        protected void onContentsChanged(int slot) {
            // Reset target and progress when the input is cleared/swapped, so a stale
            // target doesn't carry over to the next batch.
            if (slot == SLOT_INPUT) {
                ItemStack in = getStackInSlot(SLOT_INPUT);
                // Clears the target when none is selected, the slot is emptied, or the new input
                // does not match the target's input (e.g. flower inserted while Budder is
                // selected). Consuming the last input item during a cycle also lands here, so the
                // target must be reselected for each new batch.
                if (pendingTarget == TARGET_NONE || in.isEmpty() || !in.is(inputFor(pendingTarget))) {
                    pendingTarget = TARGET_NONE;
                    progress = 0;
                }
            }
            setChanged();
        }
    };

    private int progress = 0;
    private boolean running = false;
    /** Currently-selected target; defaults to none. */
    private int pendingTarget = TARGET_NONE;

    // Vacuum-pump connection state, rechecked periodically.
    private int vacuumRecheckCooldown = 0;
    private boolean vacuumOk = false;

    // === Animation : double porte ===
    private static final float DOOR_STEP_PER_TICK = 0.10f; // 10 ticks pour ouvrir complètement

    private boolean doorOpen = false;
    public float prevOpenAmount = 0f;
    public float openAmount = 0f;

    public VacuumOvenBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.VACUUM_OVEN_BE.get(), pos, state);
    }

    public void setDoorOpen(boolean open) {
        if (this.doorOpen != open) {
            this.doorOpen = open;
            setChanged();
            if (level != null) {
                // Flag 3 notifies neighbours and sends the change to clients, which need doorOpen
                // to animate.
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    public boolean isDoorOpen() {
        return doorOpen;
    }

    public void clientDoorTick() {
        // prevOpenAmount keeps last tick's value so the renderer can interpolate between ticks.
        prevOpenAmount = openAmount;
        float target = doorOpen ? 1f : 0f;
        if (openAmount < target) {
            // Clamped to the target so the value never overshoots [0, 1]; a full swing takes 10
            // ticks at 0.10 per tick.
            openAmount = Math.min(target, openAmount + DOOR_STEP_PER_TICK);
        } else if (openAmount > target) {
            openAmount = Math.max(target, openAmount - DOOR_STEP_PER_TICK);
        }
    }


    public IEnergyStorage getEnergyStorage() { return energy; }
    public int getEnergyStored() { return energy.getEnergyStored(); }
    public ItemStackHandler getItemHandler() { return items; }
    public int getProgress() { return progress; }
    public int getPendingTarget() { return pendingTarget; }

    /** Max cycle length for the currently-selected target. */
    public int getMaxProgress() { return maxProgressFor(pendingTarget); }
    /** True while connected to a powered vacuum pump. */
    public boolean isVacuumOk() { return vacuumOk; }

    /** True while the machine is able to work. */
    public boolean isRunning() { return running; }

    private static int maxProgressFor(int target) {
        return switch (target) {
            case TARGET_CRUMBLE -> CRUMBLE_PROGRESS;
            case TARGET_DECARB  -> DECARB_PROGRESS;
            default             -> BASE_PROGRESS;
        };
    }

    private static int energyPerTickFor(int target) {
        return switch (target) {
            case TARGET_CRUMBLE -> CRUMBLE_ENERGY_PER_TICK;
            case TARGET_DECARB  -> DECARB_ENERGY_PER_TICK;
            default             -> BASE_ENERGY_PER_TICK;
        };
    }

    private static Item itemFor(int target) {
        return switch (target) {
            case TARGET_CRUMBLE -> Extract.CRUMBLE.get();
            case TARGET_DECARB  -> Extract.DECARBED_FLOWER.get();
            default             -> Extract.UNWHIPPED_BUDDER.get();
        };
    }

    /** Input accepted for a given target. Decarb takes fresh flower,
     * Budder/Crumble take raw BHO oil. The {@code itemFor(target)} helper
     * picks the OUTPUT slot's item; this picks the INPUT slot's. */
    private static Item inputFor(int target) {
        return (target == TARGET_DECARB)
                ? Extract.CANNABIS_FLOWER.get()
                : Extract.BHO_OIL_RAW.get();
    }

    /** Select a target. Resets cycle progress. */
    public void selectTarget(int target) {
        // Reselecting the current target is a no-op, so it does not wipe progress.
        if (target != pendingTarget) {
            pendingTarget = target;
            progress = 0;
            setChanged();
        }
    }

    /** Cycle UNWHIPPED_BUDDER → CRUMBLE → DECARB → UNWHIPPED_BUDDER. */
    public void cycleTemperature() {
        int next = switch (pendingTarget) {
            case TARGET_UNWHIPPED_BUDDER -> TARGET_CRUMBLE;
            case TARGET_CRUMBLE          -> TARGET_DECARB;
            // From NONE the cycle starts at Budder; DECARB wraps back to Budder.
            default                      -> TARGET_UNWHIPPED_BUDDER;  // covers NONE & DECARB
        };
        selectTarget(next);
    }

    private final MachineSync sync = new MachineSync();

    public void serverTick() {
        tickMachine();
        sync.tick(this, progress, energy.getEnergyStored());
    }

    private void tickMachine() {
        // Recheck the vacuum-pump connection only every VACUUM_RECHECK_INTERVAL ticks (≈ 2 s).
        if (vacuumRecheckCooldown-- <= 0) {
            vacuumRecheckCooldown = VACUUM_RECHECK_INTERVAL;
            // With no level the connection counts as lost.
            boolean now = level != null && VacuumConnectivity.isConnectedToPoweredPump(level, worldPosition);
            if (now != vacuumOk) {
                vacuumOk = now;
                setChanged();
                if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }

        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        // Requires a selected target, a matching input (Decarb takes fresh flower,
        // Budder/Crumble take BHO oil) and the vacuum connection (decarb doesn't need it).
        boolean canWork = pendingTarget != TARGET_NONE
                && input.is(inputFor(pendingTarget))
                && (vacuumOk || pendingTarget == TARGET_DECARB)
                && energy.hasEnough(energyPerTickFor(pendingTarget))
                && canOutput(pendingTarget);

        if (canWork) {
            // If consume fails despite hasEnough, progress stays where it is, but the machine is
            // still reported as running.
            if (energy.consume(energyPerTickFor(pendingTarget))) {
                progress++;
                if (progress >= maxProgressFor(pendingTarget)) {
                    finishOperation(input, pendingTarget);
                    // Reset after finishOperation so the next cycle starts at 0 even if input
                    // remains.
                    progress = 0;
                }
                setChanged();
            }
            syncRunning(true);
        } else {
            // Losing any condition (no power, full output, input removed) discards partial
            // progress rather than pausing it.
            if (progress != 0) {
                progress = 0;
                setChanged();
            }
            syncRunning(false);
        }
    }

    /** Updates the running flag and notifies clients when it changes. */
    private void syncRunning(boolean nowRunning) {
        if (nowRunning != running) {
            running = nowRunning;
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * The product is tested with the input's strain. A full or mismatched output slot
     * blocks the cycle before energy is spent.
     */
    private boolean canOutput(int target) {
        // Simulate inserting one product into the output slot.
        ItemStack remainder = items.insertItem(SLOT_OUTPUT,
                ModDataComponents.withStrain(new ItemStack(itemFor(target)), ModDataComponents.getStrain(items.getStackInSlot(SLOT_INPUT))), true);
        return remainder.isEmpty();
    }

    // Produces one output carrying the input's strain and consumes one input.
    private void finishOperation(ItemStack in, int target) {
        // The strain is read before the input is extracted, because extraction may empty the slot
        // and reset the target.
        StrainData strain = ModDataComponents.getStrain(in);
        ItemStack out = ModDataComponents.withStrain(
                new ItemStack(itemFor(target)), strain);
        // Insert comes first; the extract below fires onContentsChanged for the input slot, which
        // may clear pendingTarget.
        items.insertItem(SLOT_OUTPUT, out, false);
        items.extractItem(SLOT_INPUT, 1, false);
    }

    // Drops all contents and clears the slots.
    public void dropContents(Consumer<ItemStack> dropper) {
        // Connection contents are dropped before the slots.
        raccordVide.rendre(dropper);
        for (int i = 0; i < items.getSlots(); i++) {
            ItemStack stack = items.getStackInSlot(i);
            if (!stack.isEmpty()) {
                dropper.accept(stack);
                // Emptying the input slot goes through onContentsChanged, which also resets target
                // and progress.
                items.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        raccordVide.save(tag);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Progress", progress);
        tag.putInt("PendingTarget", pendingTarget);
        tag.put("Items", items.serializeNBT(registries));
        tag.putBoolean("DoorOpen", doorOpen);
        tag.putBoolean("VacuumOk", vacuumOk);
        tag.putBoolean("Running", running);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        raccordVide.load(tag);
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        // A missing key falls back to NONE rather than getInt's 0, which would mean Crumble. The
        // other keys fall back to 0 or false.
        pendingTarget = tag.contains("PendingTarget") ? tag.getInt("PendingTarget") : TARGET_NONE;
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        doorOpen = tag.getBoolean("DoorOpen");
        vacuumOk = tag.getBoolean("VacuumOk");
        running  = tag.getBoolean("Running");
    }

    // Force un sync client à chaque changement d'état (porte ouverte/fermée).
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The full save state, including items, is sent to clients, so door, vacuum and running
        // flags reach the renderer.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        raccordVide.charge();
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        raccordVide.retire();
        // Stop the machine sound loop as soon as the block entity is gone.
        stopClientSound();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        stopClientSound();
    }

    private void stopClientSound() {
        // The sound manager exists only on the client, so this is skipped on the server.
        if (level != null && level.isClientSide()) MachineSoundManager.stop(worldPosition);
    }
}
