package com.seltevio.block.entity;

import com.crops.cannabis.CannabisCropBlockEntity;
import com.seltevio.Extract;
import com.seltevio.block.MisterBlock;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.util.CropBoost;
import com.seltevio.util.FertilizerCharge;
import com.seltevio.util.FluidChain;
import com.seltevio.util.MachineSync;
import com.seltevio.util.ModEnergyStorage;
import com.seltevio.util.ModFluidTank;
import com.seltevio.util.WaterOrFertilizedTank;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Electric mister: while it has power and water it draws {@link #ENERGY_PER_TICK} FE and
 * {@link #WATER_PER_TICK} mB each tick, and every {@link #BOOST_INTERVAL} active ticks it advances
 * cannabis crops within {@link #BOOST_RADIUS}, spending fertilizer charges to give them a larger
 * yield. Without power or water it leaves the {@code wet} state.
 */
public class MisterBlockEntity extends BlockEntity {

    /**
     * Energy buffer in FE. It only receives (extract limit 0), capped at MAX_RECEIVE per transfer.
     */
    public static final int CAPACITY       = 32_000;
    public static final int MAX_RECEIVE    = 400;
    public static final int ENERGY_PER_TICK = 15;
    /**
     * At 5 mB per tick, one boost cycle uses 200 × 5 = 1000 mB of water and 200 × 15 = 3000 FE.
     */
    public static final int BOOST_INTERVAL = 200;
    public static final int BOOST_RADIUS   = 3;
    public static final int PARTICLE_RADIUS = 2;
    /** Y-axis head spin rate (degrees per tick). */
    public static final float HEAD_SPIN_DEG_PER_TICK = -6.0F;

    /** Client-side head angle in degrees at {@code gameTime + partialTick}. Derived from time alone,
     *  so the animation is deterministic (no accumulated state). */
    public static float headAngle(long gameTime, float partialTick) {
        // Negative rate, so the angle decreases over time; 20 ticks gives -120 degrees. The time is
        // taken modulo 360 ticks, a whole number of turns, so the float keeps the partial tick.
        return (gameTime % 360L + partialTick) * HEAD_SPIN_DEG_PER_TICK;
    }
    /** Upper limit of stored fertilizer charges. */
    public static final int MAX_FERTILIZER_CHARGES = 64;

    /** Water tank capacity in mB. */
    public static final int WATER_CAPACITY = 4_000;
    /** mB of water consumed per active tick. */
    public static final int WATER_PER_TICK = 5;
    /** mB added by one water bucket. */
    public static final int WATER_PER_BUCKET = 1000;
    /** Charges granted each boost when the internal fluid is fertilized water. */
    public static final int CHARGES_PER_FERTILIZED_BOOST = 16;

    /** Transfer limit in mB for water equalization with adjacent misters. */
    private static final int WATER_CHAIN_MAX_TRANSFER = 200;
    /** Facing axis -> the two water-equalization neighbour directions along that axis. */
    private static final Direction[] PORTS_Z = { Direction.NORTH, Direction.SOUTH };
    /**
     * Misters equalize only with neighbours on the facing axis, so side-by-side rows share water.
     */
    private static final Direction[] PORTS_X = { Direction.EAST, Direction.WEST };

    /** Fertilizer input slot index. */
    public static final int SLOT_FERTILIZER = 0;
    /** Water-bucket input slot — a water bucket inserted here is emptied into the tank. */
    public static final int SLOT_WATER_BUCKET = 1;

    /**
     * Re-asserted during deserialization so saves with a different slot count cannot resize the
     * handler.
     */
    private static final int SLOT_COUNT = 2;

    private final ModEnergyStorage energy = new ModEnergyStorage(CAPACITY, MAX_RECEIVE, 0, this::setChanged);
    private final WaterOrFertilizedTank waterTank = new WaterOrFertilizedTank(WATER_CAPACITY, this::setChanged);
    private final ItemStackHandler items = new ItemStackHandler(SLOT_COUNT) {
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_FERTILIZER    -> stack.is(Extract.NUTRIENT_FERTILIZER.get());
                case SLOT_WATER_BUCKET  -> stack.is(Items.WATER_BUCKET);
                default -> false;
            };
        }

        @Override
        protected void onContentsChanged(int slot) {
            MisterBlockEntity.this.onContentsChanged();
        }

        /**
         * Re-asserts the slot count, then restores every saved slot whose index is in range.
         */
        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
            // Saved data could carry another size, so the size is fixed first and out-of-range
            // slots are skipped.
            setSize(SLOT_COUNT);
            ListTag tagList = nbt.getList("Items", net.minecraft.nbt.Tag.TAG_COMPOUND);
            for (int i = 0; i < tagList.size(); i++) {
                CompoundTag itemTags = tagList.getCompound(i);
                int slot = itemTags.getInt("Slot");
                if (slot >= 0 && slot < getSlots())
                    ItemStack.parse(provider, itemTags).ifPresent(s -> setStackInSlot(slot, s));
            }
        }
    };

    private int boostProgress = 0;
    /** Stored charges; each grants one boosted crop a larger yield. */
    private int fertilizerCharges = 0;
    private boolean active = false;
    /**
     * Throttles client syncs with an interval of 10.
     */
    private final MachineSync sync = new MachineSync(10);

    public MisterBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.MISTER_BE.get(), pos, state);
    }

    public IEnergyStorage getEnergyStorage() { return energy; }
    public IFluidHandler  getFluidHandler()  { return waterTank; }
    public ItemStackHandler getItemHandler() { return items; }
    public int getEnergyStored()  { return energy.getEnergyStored(); }
    public int getWaterStored()   { return waterTank.getFluidAmount(); }
    public boolean isFertilizedWater() { return waterTank.isFertilized(); }
    /** Tank accessor used for water equalization between adjacent misters. */
    private ModFluidTank getWaterTank() { return waterTank; }
    public int getFertilizerCharges() { return fertilizerCharges; }
    public boolean isActive()      { return active; }

    private void onContentsChanged() {
        setChanged();
        syncToClients();
    }

    /** Push the block entity state to clients. */
    private void syncToClients() {
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public void serverTick() {
        // Converts fertilizer items into charges, capped at MAX_FERTILIZER_CHARGES.
        fertilizerCharges = FertilizerCharge.tryConvert(items, SLOT_FERTILIZER, fertilizerCharges, MAX_FERTILIZER_CHARGES);
        fillFromBucket();
        // Equalize water with adjacent misters on the two sides along the facing axis.
        Direction.Axis axis = getBlockState().getValue(MisterBlock.FACING).getAxis();
        // Chooses the neighbour pair based on the facing axis.
        Direction[] ports = (axis == Direction.Axis.X) ? PORTS_X : PORTS_Z;
        FluidChain.equalize(level, worldPosition, waterTank,
                WATER_CHAIN_MAX_TRANSFER, ports, MisterBlockEntity.class, MisterBlockEntity::getWaterTank);
        // Active needs a full tick's worth of both water and energy.
        boolean shouldBeActive = waterTank.getFluidAmount() >= WATER_PER_TICK
                && energy.hasEnough(ENERGY_PER_TICK);
        // The WET block state changes only on transitions, which avoids a setBlock call every
        // tick.
        if (shouldBeActive != active) {
            active = shouldBeActive;
            setChanged();
            if (level != null) level.setBlock(worldPosition,
                    getBlockState().setValue(MisterBlock.WET, active), Block.UPDATE_ALL);
        }
        if (!shouldBeActive) {
            // Losing power or water discards partial progress toward the next boost.
            if (boostProgress != 0) { boostProgress = 0; setChanged(); }
            syncPeriodically();
            return;
        }
        if (energy.consume(ENERGY_PER_TICK)) {
            // The fluid type is read before the water is removed, so the tick that empties the
            // tank still counts as fertilized.
            boolean fertilizedRun = waterTank.isFertilized();
            waterTank.removeWater(WATER_PER_TICK);
            boostProgress++;
            if (boostProgress >= BOOST_INTERVAL) {
                boostProgress = 0;
                if (fertilizedRun) {
                    // Charges are capped, so any excess above MAX_FERTILIZER_CHARGES is lost.
                    fertilizerCharges = Math.min(MAX_FERTILIZER_CHARGES, fertilizerCharges + CHARGES_PER_FERTILIZED_BOOST);
                }
                boostNearbyCrops();
            }
            setChanged();
        }
        syncPeriodically();
    }

    /** Throttled client sync; the pacing is handled by MachineSync. */
    private void syncPeriodically() {
        sync.tick(this, energy.getEnergyStored(), waterTank.getFluidAmount());
    }

    /** If a water bucket is in the water-bucket slot and there is room, add its water and leave an empty bucket. */
    private void fillFromBucket() {
        ItemStack bucket = items.getStackInSlot(SLOT_WATER_BUCKET);
        if (!bucket.is(Items.WATER_BUCKET)) return;
        // Requires room for a whole bucket; a partial bucket is never poured in.
        if (waterTank.getSpace() < WATER_PER_BUCKET) return; // not enough room — wait
        int filled = waterTank.fill(new FluidStack(Fluids.WATER, WATER_PER_BUCKET), IFluidHandler.FluidAction.EXECUTE);
        // A short fill keeps the bucket, even though the water already added stays in the tank.
        if (filled < WATER_PER_BUCKET) return;
        items.setStackInSlot(SLOT_WATER_BUCKET, new ItemStack(Items.BUCKET)); // returns the now-empty vanilla bucket
    }

    private void boostNearbyCrops() {
        // Each crop found is aged once per boost; charges run out in scan order.
        List<BlockPos> positions = CropBoost.scanCannabisInRadius(level, worldPosition, BOOST_RADIUS);
        for (BlockPos pos : positions) {
            BlockState cropState = level.getBlockState(pos);
            CropBoost.bumpAge(level, pos, cropState);
            // One fertilizer charge grants the bumped crop a one-time larger harvest, if any remain.
            if (fertilizerCharges > 0
                    && level.getBlockEntity(pos) instanceof CannabisCropBlockEntity cropBe) {
                cropBe.setYieldBoosted(true);
                fertilizerCharges--;
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("BoostProgress", boostProgress);
        tag.putInt("FertilizerCharges", fertilizerCharges);
        tag.putBoolean("Active", active);
        tag.put("Items", items.serializeNBT(registries));
        tag.put("WaterTank", waterTank.writeToNBT(registries, new CompoundTag()));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        boostProgress = tag.getInt("BoostProgress");
        fertilizerCharges = tag.getInt("FertilizerCharges");
        // The stored flag is restored but is recomputed on the next server tick.
        active = tag.getBoolean("Active");
        if (tag.contains("Items"))      items.deserializeNBT(registries, tag.getCompound("Items"));
        if (tag.contains("WaterTank"))  waterTank.readFromNBT(registries, tag.getCompound("WaterTank"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Client-side only; stops the machine's looping sound when the block entity goes away.
        stopClientSound();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        stopClientSound();
    }

    private void stopClientSound() {
        if (level != null && level.isClientSide()) {
            MachineSoundManager.stop(worldPosition);
        }
    }
}
