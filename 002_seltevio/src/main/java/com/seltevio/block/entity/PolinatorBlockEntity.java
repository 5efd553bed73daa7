/*
 * Runs a powered sifter that turns one cannabis flower per cycle into dry-sift pollen. The micron
 * component on the screen slot sets the yield and is stamped on the output. Each server tick
 * replays offline time through catchUp, runs tickMachine, then hands progress and energy to
 * MachineSync. A cycle needs a screen with a micron value, a flower, energy and room for the whole
 * result; it advances one paid tick at a time and resets on any stall. finishBatch inserts the
 * pollen, removes one flower and wears the screen, removing it when its uses run out.
 */
package com.seltevio.block.entity;

import com.crops.cannabis.StrainData;
import com.seltevio.Extract;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.item.ExtractType;
import com.seltevio.item.SiftScreens;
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
 * The polinator.
 *
 * Sifts cannabis flowers through a sift screen marked with its micron rating
 * into dry-sift pollen. The micron rating sets how much pollen each flower
 * yields. Every cycle wears the screen; it breaks after a limited number of
 * uses.
 */
public class PolinatorBlockEntity extends BlockEntity {

    /**
     * Holds 50,000 FE, which covers ten full 4,800 FE cycles with 2,000 left over.
     */
    public static final int CAPACITY = 50000;
    public static final int MAX_RECEIVE = 1000;
    /** FE drawn per tick while a cycle runs. */
    public static final int ENERGY_PER_TICK = 40;
    /** Ticks per cycle: 40 FE × 120 = 4,800 FE. */
    public static final int MAX_PROGRESS = 120;

    /** The sift screen; its micron rating is stored as a data component. */
    public static final int SLOT_SCREEN = 0;
    public static final int SLOT_INPUT = 1;
    public static final int SLOT_OUTPUT = 2;

    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);

    /**
     * Slots are checked by item type only, so the output accepts any pollen; fits still rejects a
     * result whose components differ from the pollen already there.
     */
    private final ItemStackHandler items = new ItemStackHandler(3) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_SCREEN -> stack.is(Extract.SIFT_SCREEN.get());
                case SLOT_INPUT -> stack.is(Extract.CANNABIS_FLOWER.get());
                case SLOT_OUTPUT -> stack.is(Extract.CANNABIS_POLLEN.get());
                default -> false;
            };
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Changes only mark the entity dirty; tickMachine sends block updates when activity or
            // the input's strain color changes.
            PolinatorBlockEntity.this.setChanged();
        }
    };

    private int progress = 0;
    /** Whether the machine holds any energy. Server-authoritative, synced. */
    private boolean connectedToPower = false;
    /** Counts ticks until the next power scan. */
    private int powerScanTimer = 0;

    public PolinatorBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.POLINATOR_BE.get(), pos, state);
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

    public boolean isActive() {
        // Progress returns to zero on the tick a cycle completes, so isActive reads false for that
        // tick even while flowers remain.
        return progress > 0;
    }

    public boolean isConnectedToPower() {
        return connectedToPower;
    }

    /** The strain of the flower in the input slot, or the default strain when it is empty. */
    public StrainData getPollenStrain() {
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        return input.isEmpty() ? StrainData.DEFAULT : ModDataComponents.getStrain(input);
    }

    /** Update the power flag from the stored energy and sync it when it changes. */
    private void refreshPowerConnection() {
        if (this.level == null) return;
        // Here, power means any stored energy: 30 FE counts as connected even though a tick needs
        // 40.
        boolean connected = energy.getEnergyStored() > 0;
        if (connected != connectedToPower) {
            connectedToPower = connected;
            this.setChanged();
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(),
                    Block.UPDATE_ALL);
        }
    }

    /** Pollen yielded per flower for the screen's micron rating: coarser screens yield more. */
    private static int yieldFor(int micron) {
        // Gives 3 pollen from 190 micron up, 2 from 93 to 189, and 1 below 93; a 150 micron screen
        // yields 2 per flower.
        if (micron >= 190) return 3;
        if (micron >= 93) return 2;
        return 1;
    }

    private final MachineSync sync = new MachineSync();
    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    public void serverTick() {
        if (level != null) {
            catchUp(catchUpClock.elapsedSince(level));
        }
        tickMachine();
        sync.tick(this, progress, energy.getEnergyStored());
    }

    private void catchUp(long elapsedTicks) {
        if (elapsedTicks < 1 || !canPollinateOneMore()) return;
        // Each cycle uses exactly one flower, so the flower count is the batch limit: 7 flowers
        // allow at most 7 replayed cycles.
        int affordableBatches = items.getStackInSlot(SLOT_INPUT).getCount();
        OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(elapsedTicks, progress, MAX_PROGRESS, ENERGY_PER_TICK,
                energy.getEnergyStored(), affordableBatches, this::canPollinateOneMore, this::finishBatch);
        energy.consume(outcome.energyConsumed());
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /**
     * Same checks as tickMachine minus energy, which OfflineCatchUp.run gets as a budget; they are
     * rerun before each replayed batch because wear can remove the screen and the output fills.
     */
    private boolean canPollinateOneMore() {
        ItemStack screen = items.getStackInSlot(SLOT_SCREEN);
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        Integer micron = screen.get(ModDataComponents.MICRON.get());
        return micron != null
                && screen.is(Extract.SIFT_SCREEN.get())
                && input.is(Extract.CANNABIS_FLOWER.get())
                && fits(makePollen(input, micron));
    }

    private void finishBatch() {
        ItemStack screen = items.getStackInSlot(SLOT_SCREEN);
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        Integer micron = screen.get(ModDataComponents.MICRON.get());
        // Without a micron value, nothing is inserted, consumed or worn.
        if (micron == null) return;
        // Pollen is built from the flower before one is extracted; the insert is real because fits
        // was checked before work started.
        items.insertItem(SLOT_OUTPUT, makePollen(input, micron), false);
        items.extractItem(SLOT_INPUT, 1, false);
        wearScreen(screen);
    }

    private void tickMachine() {
        // Activity and strain color are captured before work, so a block update goes out only when
        // one changes: a cycle starts or ends, or a flower of another color enters.
        boolean wasActive = progress > 0;
        int wasStrainColor = getPollenStrain().color();

        // Re-check the power state once every 20 ticks.
        if (--powerScanTimer <= 0) {
            // The timer is not saved and starts at 0, so the first tick after loading scans at
            // once, then every 20 ticks.
            powerScanTimer = 20;
            refreshPowerConnection();
        }

        ItemStack screen = items.getStackInSlot(SLOT_SCREEN);
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        Integer micron = screen.get(ModDataComponents.MICRON.get());

        boolean canWork = micron != null
                && screen.is(Extract.SIFT_SCREEN.get())
                && input.is(Extract.CANNABIS_FLOWER.get())
                && energy.hasEnough(ENERGY_PER_TICK)
                && fits(makePollen(input, micron));

        if (!canWork) {
            // A stall discards partial progress, so a cycle stopped at 100 of 120 restarts from
            // zero once power or output room returns.
            if (progress != 0) {
                progress = 0;
                setChanged();
            }
        } else {
            if (energy.consume(ENERGY_PER_TICK)) {
                progress += 1;
                // On the completing tick progress reaches 120, the batch runs and progress returns
                // to 0, so the activity check below sees a change and sends an update.
                if (progress >= MAX_PROGRESS) {
                    finishBatch();
                    progress = 0;
                }
                setChanged();
            }
        }

        boolean stateChanged = (progress > 0) != wasActive
                || getPollenStrain().color() != wasStrainColor;
        if (stateChanged && this.level != null) {
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(),
                    Block.UPDATE_ALL);
        }
    }

    /** One use of the screen each cycle; at 0 uses left the screen breaks. */
    private void wearScreen(ItemStack screen) {
        // A screen without a uses component starts at SiftScreens.MAX_USES. One use is taken off,
        // and at zero or below the slot is cleared, so a screen with 1 use left breaks this cycle.
        int uses = screen.getOrDefault(ModDataComponents.SCREEN_USES.get(),
                SiftScreens.MAX_USES) - 1;
        if (uses <= 0) {
            items.setStackInSlot(SLOT_SCREEN, ItemStack.EMPTY);
        } else {
            // Edits the component on the stack held in the slot; the callers' setChanged is what
            // saves it.
            screen.set(ModDataComponents.SCREEN_USES.get(), uses);
        }
    }

    /** Dry-sift pollen of the flower's strain, in the amount the micron rating yields. */
    private ItemStack makePollen(ItemStack flower, int micron) {
        StrainData strain = ModDataComponents.getStrain(flower);
        ItemStack pollen = ModDataComponents.withExtractStrain(
                new ItemStack(Extract.CANNABIS_POLLEN.get(), yieldFor(micron)),
                strain, ExtractType.DRY_SIFT);
        // Stamping the micron keeps pollen from different screens apart, because fits only merges
        // into a stack with matching components.
        pollen.set(ModDataComponents.MICRON.get(), micron);
        return pollen;
    }

    private boolean fits(ItemStack result) {
        return items.insertItem(SLOT_OUTPUT, result, true).isEmpty();
    }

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
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Progress", progress);
        // The power flag is saved so clients read it from the update tag; these keys must match
        // loadAdditional.
        tag.putBoolean("Connected", connectedToPower);
        tag.put("Items", items.serializeNBT(registries));
        catchUpClock.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        connectedToPower = tag.getBoolean("Connected");
        // A missing Items key leaves the inventory untouched; missing numbers and flags read as 0
        // and false.
        if (tag.contains("Items")) {
            items.deserializeNBT(registries, tag.getCompound("Items"));
        }
        catchUpClock.load(tag);
    }

    // ── Client sync ─────────────────────────────────────────────────────────

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Reuses the save format, so clients receive energy, progress, the power flag and items
        // together.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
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
