/*
 * Runs a sifting machine that turns one flower per batch into pollen. The pollen count is set by
 * the screen's micron, and the flower's strain, the extract type and the micron are copied onto
 * the output. Each server tick first replays elapsed ticks through OfflineCatchUp, using
 * canSiftOneMore as the gate and finishBatch as the step. It then advances progress by one live
 * tick and hands the result to MachineSync. Progress, the catch-up clock and the three slots are
 * saved and sent to clients.
 */
package com.seltevio.block.entity;

import com.crops.cannabis.StrainData;
import com.seltevio.Extract;
import com.seltevio.item.ExtractType;
import com.seltevio.item.SiftScreens;
import com.seltevio.registry.ModDataComponents;
import com.seltevio.util.AmbientTemperature;
import com.seltevio.util.MachineCatchUp;
import com.seltevio.util.MachineSync;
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
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Sift table. Two halves:
 *
 * <ul>
 *   <li>{@link #serverTick()}: first catches up on elapsed time, then drives
 *       the progress bar by one tick.</li>
 *   <li>{@link #catchUp(long)}: catches up on elapsed ticks using
 *       {@link OfflineCatchUp#run}, enforcing output-slot fit and screen wear
 *       via {@link #wearScreen}.</li>
 * </ul>
 */
public class SiftTableBlockEntity extends BlockEntity {

    public static final int SLOT_SCREEN = 0;
    public static final int SLOT_INPUT = 1;
    public static final int SLOT_OUTPUT = 2;
    /** 10s base. */
    public static final int MAX_PROGRESS = 200;

    public static final int TEMP_COLD   = -5;
    public static final int TEMP_NORMAL = 20;
    public static final int TEMP_HOT    = 30;

    /**
     * Refreshed from AmbientTemperature.scan on the schedule in tickMachine; in this class it is
     * only read through getAmbientTemperature.
     */
    private int ambientTemperature = TEMP_NORMAL;
    /**
     * Not saved, so it starts at 0 after a load and the first tick rescans the temperature.
     */
    private int tempCheckCooldown = 0;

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
            setChanged();
            if (level != null && !level.isClientSide()) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    private int progress = 0;

    public SiftTableBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.SIFT_TABLE_BE.get(), pos, state);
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

    public int getAmbientTemperature() {
        return ambientTemperature;
    }

    /** Pollen output based on screen micron — coarser screens (higher micron) yield more powder. */
    private static int yieldFor(int micron) {
        // Thresholds in microns: a 190 screen gives 3 pollen, a 120 screen gives 2, and a 73
        // screen gives 1.
        if (micron >= 190) return 3;
        if (micron >= 93)  return 2;
        return 1;
    }

    private final MachineSync sync = new MachineSync();

    public void serverTick() {
        // Catch-up runs before the live tick, so elapsed time is applied to progress and slots
        // before this tick adds its own step.
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickMachine();
        sync.tick(this, progress);
    }

    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    private void catchUp(long elapsedTicks) {
        // Nothing is replayed when less than one tick has elapsed or when no batch could finish
        // right now.
        if (elapsedTicks < 1L || !canSiftOneMore()) return;

        // OfflineCatchUp receives the current progress, the batch length, the flower count and the
        // two callbacks. Its outcome reports how many batches ran and which progress value to
        // keep.
        var outcome = OfflineCatchUp.run(
                elapsedTicks, progress, MAX_PROGRESS, 0, 0,
                items.getStackInSlot(SLOT_INPUT).getCount(),
                this::canSiftOneMore,
                this::finishBatch);
        // Progress is written back and the block marked dirty only when something changed. This
        // also covers screen wear, which finishBatch applies in place.
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    private boolean canSiftOneMore() {
        ItemStack screen = items.getStackInSlot(SLOT_SCREEN);
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        Integer micron = screen.get(ModDataComponents.MICRON.get());
        if (micron == null || !screen.is(Extract.SIFT_SCREEN.get())) return false;
        if (!input.is(Extract.CANNABIS_FLOWER.get())) return false;
        // The pollen is built with its real strain, type and micron. The simulated insert
        // therefore also refuses output that would not stack with what already sits in slot 2.
        return fits(makePollen(input, micron));
    }

    private void finishBatch() {
        ItemStack screen = items.getStackInSlot(SLOT_SCREEN);
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        Integer micron = screen.get(ModDataComponents.MICRON.get());
        if (micron == null) return;
        // The insert is real, not simulated; tickMachine reaches this only after fits has
        // confirmed the whole stack fits.
        items.insertItem(SLOT_OUTPUT, makePollen(input, micron), false);
        items.extractItem(SLOT_INPUT, 1, false);
        // Wear comes last, after the screen's micron has already been used to build the pollen.
        wearScreen(screen);
    }

    private void tickMachine() {
        // The post-decrement means a rescan on the first tick and then every 61 ticks, because the
        // counter is checked at 60, 59 and so on down to 0 before it fires again.
        if (tempCheckCooldown-- <= 0) {
            tempCheckCooldown = 60;
            this.ambientTemperature = AmbientTemperature.scan(level, worldPosition);
        }

        ItemStack screen = items.getStackInSlot(SLOT_SCREEN);
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        Integer micron = screen.get(ModDataComponents.MICRON.get());
        boolean canWork = micron != null
                && screen.is(Extract.SIFT_SCREEN.get())
                && input.is(Extract.CANNABIS_FLOWER.get())
                && fits(makePollen(input, micron));
        // A missing screen or micron, a non-flower input or a full output drops partial progress
        // to 0 rather than pausing it.
        if (!canWork) {
            if (progress != 0) {
                progress = 0;
                setChanged();
            }
            return;
        }
        progress++;
        // After the 200th working tick, one flower becomes pollen and the count restarts from 0.
        if (progress >= MAX_PROGRESS) {
            finishBatch();
            progress = 0;
        }
        setChanged();
    }

    /** Uses up one of the screen's remaining uses (64 by default); removes the screen when none are left. */
    private void wearScreen(ItemStack screen) {
        // A screen without the uses component counts as having MAX_USES, so its first batch stores
        // MAX_USES minus 1.
        int uses = screen.getOrDefault(ModDataComponents.SCREEN_USES.get(), SiftScreens.MAX_USES);
        uses -= 1;
        if (uses <= 0) {
            items.setStackInSlot(SLOT_SCREEN, ItemStack.EMPTY);
        } else {
            // The stack is changed in place, which the handler's onContentsChanged does not see,
            // so the callers mark the block dirty afterwards.
            screen.set(ModDataComponents.SCREEN_USES.get(), uses);
        }
    }

    private ItemStack makePollen(ItemStack flower, int micron) {
        StrainData strain = ModDataComponents.getStrain(flower);
        // Fresh-frozen flower hits the screen → fresh-frozen sift.
        ExtractType type = isFreshFrozen(flower) ? ExtractType.FROZEN_SIFT : ExtractType.DRY_SIFT;
        // The count comes from yieldFor, so a 190-micron screen produces a stack of 3.
        ItemStack pollen = ModDataComponents.withExtractStrain(
                new ItemStack(Extract.CANNABIS_POLLEN.get(), yieldFor(micron)),
                strain, type);
        // Carry the batch's source micron onto the pollen.
        pollen.set(ModDataComponents.MICRON.get(), micron);
        return pollen;
    }

    /** Whether a flower carries the fresh-frozen marker. */
    public static boolean isFreshFrozen(ItemStack flower) {
        // A flower without the extract-type component reads null and counts as not fresh-frozen.
        return flower.get(ModDataComponents.EXTRACT_TYPE.get()) == ExtractType.FRESH_FROZEN;
    }

    private boolean fits(ItemStack result) {
        // The insert is simulated, so nothing changes. It returns true only when the whole stack
        // fits; a partial fit blocks the batch.
        return items.insertItem(SLOT_OUTPUT, result, true).isEmpty();
    }

    public void dropContents(Consumer<ItemStack> dropper) {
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
        tag.putInt("Progress", progress);
        // The catch-up clock writes its own state into the same tag and reads it back in
        // loadAdditional.
        catchUpClock.save(tag);
        tag.put("Items", items.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing Progress tag reads as 0.
        progress = tag.getInt("Progress");
        catchUpClock.load(tag);
        if (tag.contains("Items")) {
            items.deserializeNBT(registries, tag.getCompound("Items"));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The client copy carries progress, the clock state and all three slots.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
