/*
 * Keeps a one-slot item handler that accepts only cannabis seeds and saves it under the "Items"
 * NBT key. Each content change marks the entity dirty and sends a block update. getUpdateTag and
 * getUpdatePacket carry the full saved data, so the client's copy of the seed follows the server.
 * NAME_MAX_LENGTH is taken from SetStrainNamePayload.MAX_LENGTH.
 */
package com.seltevio.block.entity;

import com.seltevio.Extract;
import com.seltevio.network.SetStrainNamePayload;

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

/** Breeding bench: holds one cannabis seed whose strain the player renames from the screen. */
public class BreedingBenchBlockEntity extends BlockEntity {
    public static final int SLOT_SEED = 0;
    /** Longest strain name the bench takes, the screen's field. */
    public static final int NAME_MAX_LENGTH = SetStrainNamePayload.MAX_LENGTH;

    private final ItemStackHandler items = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // The handler refuses to insert any other item into the slot.
            return stack.is(Extract.CANNABIS_SEEDS.get());
        }

        @Override
        protected void onContentsChanged(int slot) {
            // A renamed seed saves and reaches the client, which shows it on the bench.
            setChanged();
            // level is null until the entity is in a world; then setChanged still runs but the
            // block update is skipped.
            if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    };

    public BreedingBenchBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.BREEDING_BENCH_BE.get(), pos, state);
    }

    public ItemStackHandler getItemHandler() {
        return items;
    }

    public void dropContents(Consumer<ItemStack> dropper) {
        ItemStack seed = items.getStackInSlot(SLOT_SEED);
        if (!seed.isEmpty()) dropper.accept(seed);
        // The slot is cleared even when it is already empty, so a second call drops nothing.
        items.setStackInSlot(SLOT_SEED, ItemStack.EMPTY);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Items", items.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A tag without Items leaves the slot as it is.
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full saved data without id and position, which includes the Items
        // entry the client reads.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
