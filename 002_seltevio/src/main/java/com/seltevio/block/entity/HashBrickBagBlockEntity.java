/*
 * Holds one bag item stack for a placed block, saved under the Bag key and sent whole to clients.
 * setBag and toggleHidden both finish in changed(), which marks the entity dirty and pushes a
 * block update so the client copy matches. Stacks are copied on the way in and on the way out, so
 * callers never hold the stored instance.
 */
package com.seltevio.block.entity;

import com.seltevio.Extract;
import com.seltevio.registry.ModDataComponents;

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

/** A placed hash brick bag: keeps the bag item with its contents, shown or hidden. */
public class HashBrickBagBlockEntity extends BlockEntity {
    private ItemStack bag = ItemStack.EMPTY;

    public HashBrickBagBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.HASH_BRICK_BAG_BE.get(), pos, state);
    }

    /** A copy of the bag item, with all its components. */
    public ItemStack getBag() {
        return bag.copy();
    }

    public void setBag(ItemStack stack) {
        // Copying here means later edits to the caller's stack leave the stored bag as it was.
        bag = stack.copy();
        changed();
    }

    /** Shows or hides the contents (the bag's CONTENTS_HIDDEN flag). */
    public void toggleHidden() {
        // An empty bag has no flag to flip, so nothing is marked dirty or sent.
        if (bag.isEmpty()) return;
        bag.set(ModDataComponents.CONTENTS_HIDDEN.get(), !ModDataComponents.isContentsHidden(bag));
        changed();
    }

    private void changed() {
        setChanged();
        // The screen reads the bag from the client's block entity.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // An empty bag writes no Bag key, and loadAdditional then falls back to ItemStack.EMPTY.
        if (!bag.isEmpty()) tag.put("Bag", bag.save(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        bag = tag.contains("Bag") ? ItemStack.parseOptional(registries, tag.getCompound("Bag")) : ItemStack.EMPTY;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client gets the full saved tag, bag included, both on chunk load and through
        // getUpdatePacket on each block update.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
