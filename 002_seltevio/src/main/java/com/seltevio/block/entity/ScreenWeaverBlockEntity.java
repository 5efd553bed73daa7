/*
 * Holds a 7×5 weaving grid in one item handler and turns its contents into a sift screen.
 * computeResult reads the grid without changing it. It returns a screen matching the center item's
 * micron only when every other slot holds woven thread. consumeOne then removes one item from each
 * slot. Each content change marks the block dirty and, on the server, pushes the grid to clients
 * through the update tag.
 */
package com.seltevio.block.entity;

import com.seltevio.Extract;
import com.seltevio.item.SiftScreens;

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
 * The Screen Weaver's state. A 35-slot {@link ItemStackHandler} mirrors the
 * loom's 7×5 crafting grid: 34 {@code woven_thread} slots plus a center slot
 * that must hold a qualifying sift screen to set the micron.
 */
public class ScreenWeaverBlockEntity extends BlockEntity {

    public static final int COLS = 7;
    public static final int ROWS = 5;
    public static final int GRID = COLS * ROWS;     // 35
    /**
     * With 7 columns in row-major order, index 17 is row 2, column 3, which is the middle cell of
     * the grid.
     */
    public static final int CENTER = GRID / 2;       // index 17 in a 7×5 grid

    private final ItemStackHandler grid = new ItemStackHandler(GRID) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // The center only accepts a stack that SiftScreens.micronFor rates above zero; every
            // other slot takes only woven thread.
            if (slot == CENTER) return SiftScreens.micronFor(stack) > 0;
            return stack.is(Extract.WOVEN_THREAD.get());
        }

        @Override
        protected void onContentsChanged(int slot) {
            ScreenWeaverBlockEntity.this.setChanged();
            // Only the server sends the block update; clients then rebuild the grid from
            // getUpdateTag.
            if (ScreenWeaverBlockEntity.this.level != null && !ScreenWeaverBlockEntity.this.level.isClientSide()) {
                ScreenWeaverBlockEntity.this.level.sendBlockUpdated(
                        ScreenWeaverBlockEntity.this.worldPosition,
                        ScreenWeaverBlockEntity.this.getBlockState(),
                        ScreenWeaverBlockEntity.this.getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    public ScreenWeaverBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.SCREEN_WEAVER_BE.get(), pos, state);
    }

    public ItemStackHandler getGrid() { return grid; }

    /**
     * Computes what the result slot should hold right now: a fresh
     * micron-correct sift screen when the grid is valid, or
     * {@link ItemStack#EMPTY} otherwise. Never modifies the grid.
     */
    public ItemStack computeResult() {
        ItemStack center = grid.getStackInSlot(CENTER);
        int micron = SiftScreens.micronFor(center);
        // A zero or negative micron means the center holds nothing usable, so no result is
        // offered.
        if (micron <= 0) return ItemStack.EMPTY;
        // Every non-center slot must hold a woven thread.
        for (int i = 0; i < GRID; i++) {
            if (i == CENTER) continue;
            if (!grid.getStackInSlot(i).is(Extract.WOVEN_THREAD.get())) return ItemStack.EMPTY;
        }
        return SiftScreens.makeScreen(micron);
    }

    /**
     * Consumes one of every grid slot's contents.
     */
    public void consumeOne() {
        for (int i = 0; i < GRID; i++) {
            // This checks nothing itself and takes one item from all 35 slots, the center
            // included, so the screen used there is consumed along with the thread. Extracting
            // from an empty slot removes nothing.
            grid.extractItem(i, 1, false);
        }
    }

    public void dropContents(Consumer<ItemStack> dropper) {
        for (int i = 0; i < GRID; i++) {
            ItemStack s = grid.getStackInSlot(i);
            if (!s.isEmpty()) {
                // The slot's own stack goes to the dropper and the slot is then emptied, so a
                // second call drops nothing.
                dropper.accept(s);
                grid.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Grid", grid.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Without a Grid tag the current contents are left as they are.
        if (tag.contains("Grid")) grid.deserializeNBT(registries, tag.getCompound("Grid"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Reusing saveAdditional puts the whole grid into the tag sent to clients.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
