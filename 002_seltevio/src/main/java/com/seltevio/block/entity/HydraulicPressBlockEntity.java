package com.seltevio.block.entity;

import com.seltevio.Extract;
import com.seltevio.registry.ModDataComponents;
import com.seltevio.registry.ModSounds;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Hydraulic press, by hand like the rosin press: a full stack of pollen or bubble hash in its one slot is pressed
 * in {@link #MAX_STAGE} strokes ({@link #serverPress()}) into one hash brick, which takes the stack's place.
 */
public class HydraulicPressBlockEntity extends BlockEntity {
    public static final int SLOT_INPUT = 0;
    public static final int MAX_STAGE = 4;
    /**
     * canPress needs at least this many items. The last stroke replaces the whole stack, whatever
     * its count, with one brick.
     */
    public static final int INPUT_PER_BRICK = 64;

    private final ItemStackHandler items = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Only pollen and bubble hash are valid. canPress reuses this check, so a brick left
            // in the slot never counts as pressable.
            return stack.is(Extract.CANNABIS_POLLEN.get()) || stack.is(Extract.BUBBLE_HASH.get());
        }

        @Override
        protected void onContentsChanged(int slot) {
            // A press that can no longer run loses its strokes.
            if (!canPress()) pressStage = 0;
            setChanged();
            if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    };

    /**
     * The number of strokes done on the current stack. After each stroke it stays below MAX_STAGE,
     * because reaching it makes the brick and resets the count.
     */
    private int pressStage = 0;

    public HydraulicPressBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.HYDRAULIC_PRESS_BE.get(), pos, state);
    }

    public ItemStackHandler getItemHandler() {
        return items;
    }

    public int getPressStage() {
        return pressStage;
    }

    /** True with a full stack of pollen or bubble hash in the slot. */
    public boolean canPress() {
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        return items.isItemValid(SLOT_INPUT, input) && input.getCount() >= INPUT_PER_BRICK;
    }

    /** One stroke; the last one turns the stack into a hash brick. Does nothing if {@link #canPress()} is false. */
    public void serverPress() {
        if (!canPress()) return;
        if (level != null) {
            // Every stroke plays the sound, the last one included. The particles are sent only
            // from a ServerLevel.
            level.playSound(null, worldPosition, ModSounds.HYDRAULIC_PRESS.get(), SoundSource.BLOCKS, 0.6f, 1.0f);
            if (level instanceof ServerLevel sl)
                sl.sendParticles(ParticleTypes.CLOUD, worldPosition.getX() + 0.5, worldPosition.getY() + 0.55, worldPosition.getZ() + 0.5,
                        6, 0.22, 0.04, 0.22, 0.015);
        }
        // The increment comes first. With MAX_STAGE 4, strokes 1 to 3 only save and resync, and
        // the 4th builds the brick.
        if (++pressStage >= MAX_STAGE) {
            ItemStack input = items.getStackInSlot(SLOT_INPUT);
            ItemStack brick = new ItemStack(Extract.HASH_BRICK.get());
            // The brick carries what the pressed extract was: strain, tags, type, mix and grade.
            copy(input, brick, ModDataComponents.STRAIN.get());
            copy(input, brick, ModDataComponents.STRAINS.get());
            copy(input, brick, ModDataComponents.EXTRACT_TYPE.get());
            copy(input, brick, ModDataComponents.MIXED.get());
            copy(input, brick, ModDataComponents.MICRON.get());
            // The brick cannot be pressed, so the slot change also sets the stage back to 0.
            items.setStackInSlot(SLOT_INPUT, brick);
            // No setChanged here, because setStackInSlot goes through onContentsChanged, which
            // marks the entity and resyncs.
            return;
        }
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Copies a component only if the source has it. Otherwise the brick keeps what its item gives
     * by default.
     */
    private static <T> void copy(ItemStack from, ItemStack to, DataComponentType<T> type) {
        T value = from.get(type);
        if (value != null) to.set(type, value);
    }

    /**
     * The stack goes to the dropper before the slot is cleared. Clearing also resets pressStage
     * through onContentsChanged.
     */
    public void dropContents(Consumer<ItemStack> dropper) {
        ItemStack s = items.getStackInSlot(SLOT_INPUT);
        if (!s.isEmpty()) dropper.accept(s);
        items.setStackInSlot(SLOT_INPUT, ItemStack.EMPTY);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("PressStage", pressStage);
        tag.put("Items", items.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as 0, a stack with no strokes.
        pressStage = tag.getInt("PressStage");
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The renderer draws the item and the stage.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
