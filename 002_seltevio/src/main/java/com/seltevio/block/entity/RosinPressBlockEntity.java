package com.seltevio.block.entity;

import com.crops.cannabis.StrainData;
import com.seltevio.Extract;
import com.seltevio.registry.ModDataComponents;
import com.seltevio.registry.ModSounds;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Rosin press — a hand-operated hydraulic press. Validation lives in each
 * slot's {@link ItemStackHandler#isItemValid} so hoppers behave sanely too.
 *
 * <p>{@link #pressStage} tracks the current stroke (0..{@link #MAX_STAGE}).
 * Each {@link #serverPress()} call bumps the stage by one; on the final stroke
 * the press consumes one rosin bag + {@link #FLOWERS_PER_PRESS} flowers and
 * emits one rosin into slot 2. If the inputs change so that pressing is no
 * longer possible, the stage resets to zero.
 */
public class RosinPressBlockEntity extends BlockEntity {

    public static final int SLOT_BAG = 0;
    public static final int SLOT_FLOWER = 1;
    public static final int SLOT_OUTPUT = 2;

    public static final int MAX_STAGE = 4;
    public static final int FLOWERS_PER_PRESS = 2;

    private final ItemStackHandler items = new ItemStackHandler(3) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_BAG -> stack.is(Extract.ROSIN_BAG.get());
                case SLOT_FLOWER -> stack.is(Extract.CANNABIS_FLOWER.get());
                case SLOT_OUTPUT -> stack.is(Extract.ROSIN.get());
                default -> false;
            };
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Decay a stuck press stage when the press becomes invalid.
            if (slot != SLOT_OUTPUT && !canPress()) {
                pressStage = 0;
            }
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    /** Strokes completed on the current pair of ingredients. Resets to 0 on craft or on decay. */
    private int pressStage = 0;

    public RosinPressBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.ROSIN_PRESS_BE.get(), pos, state);
    }

    public ItemStackHandler getItemHandler() {
        return items;
    }

    public int getPressStage() {
        return pressStage;
    }

    /** True if both inputs are present and the output has room. */
    public boolean canPress() {
        ItemStack bag = items.getStackInSlot(SLOT_BAG);
        ItemStack flower = items.getStackInSlot(SLOT_FLOWER);
        ItemStack output = items.getStackInSlot(SLOT_OUTPUT);
        // The flower slot needs at least FLOWERS_PER_PRESS items; one flower is not enough even
        // for a single stroke, so the stage cannot advance.
        if (bag.isEmpty() || flower.getCount() < FLOWERS_PER_PRESS) return false;
        // The output only needs room for one more item, because each finished press adds exactly
        // one rosin.
        return output.isEmpty() || output.getCount() < output.getMaxStackSize();
    }

    /**
     * Advances the press one stroke, playing the stroke sound and particles.
     * At {@link #MAX_STAGE} it consumes the required items, takes the strain
     * from slot 1, and merges the rosin output into slot 2. Does nothing if
     * {@link #canPress()} is false.
     */
    public void serverPress() {
        // A press that cannot run leaves the stage untouched; the decay to zero happens in
        // onContentsChanged, not here.
        if (!canPress()) return;

        // Stroke feedback (fires on every successful stroke, not just the final
        // production stroke).
        if (level != null) {
            level.playSound(null, worldPosition,
                    ModSounds.HYDRAULIC_PRESS.get(),
                    SoundSource.BLOCKS, 0.5f, 1.25f);
            if (level instanceof ServerLevel serverLevel) {
                double stampX = worldPosition.getX() + 0.5;
                double stampY = worldPosition.getY() + 0.55;
                double stampZ = worldPosition.getZ() + 0.5;
                // Cloudy exhaust pulse.
                serverLevel.sendParticles(ParticleTypes.CLOUD,
                        stampX, stampY, stampZ,
                        6, 0.22, 0.04, 0.22, 0.015);
                // Sticky drops marking where the rosin would collect.
                serverLevel.sendParticles(ParticleTypes.DRIPPING_HONEY,
                        stampX, stampY - 0.10, stampZ,
                        3, 0.18, 0.0, 0.18, 0.0);
                // Quieter hiss layered under the hydraulic sound.
                level.playSound(null, worldPosition,
                        SoundEvents.LAVA_EXTINGUISH,
                        SoundSource.BLOCKS, 0.25f, 1.6f);
            }
        }

        pressStage++;
        // Strokes before MAX_STAGE only save and sync the new stage. With MAX_STAGE 4, strokes one
        // to three return here and the fourth produces output.
        if (pressStage < MAX_STAGE) {
            setChanged();
            if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            return;
        }

        // Final stroke — produce + consume. Strain is inherited from the flower;
        // rosin merging into an existing stack accumulates strain names.
        ItemStack flower = items.getStackInSlot(SLOT_FLOWER);
        // The strain is read before the flower stack shrinks, because shrinking it to zero would
        // leave an empty stack with nothing to read.
        StrainData strain = ModDataComponents.getStrain(flower);
        ItemStack pressed = flower.copy();

        // Shrinking the stacks directly bypasses onContentsChanged, so the stage is not reset
        // here; it is set to zero explicitly below.
        items.getStackInSlot(SLOT_BAG).shrink(1);
        flower.shrink(FLOWERS_PER_PRESS);

        // Output 1 rosin per press.
        ItemStack existing = items.getStackInSlot(SLOT_OUTPUT);
        if (existing.isEmpty()) {
            ItemStack newRosin = new ItemStack(Extract.ROSIN.get());
            items.setStackInSlot(SLOT_OUTPUT,
                    ModDataComponents.withStrain(newRosin, strain));
        } else {
            existing.grow(1);
            // Strain names are merged from the flowers as they were before the press.
            ModDataComponents.mergeStrainNames(existing, pressed);
        }
        pressStage = 0;
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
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
        tag.putInt("PressStage", pressStage);
        tag.put("Items", items.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as 0, so older saves start at the first stroke.
        pressStage = tag.getInt("PressStage");
        if (tag.contains("Items")) {
            items.deserializeNBT(registries, tag.getCompound("Items"));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries the stage and the items, so clients can render both.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
