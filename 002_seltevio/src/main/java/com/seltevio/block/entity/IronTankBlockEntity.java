package com.seltevio.block.entity;

import com.seltevio.Extract;
import com.seltevio.block.IronTankBlock;
import com.seltevio.fluid.ModFluids;
import com.seltevio.util.ModFluidTank;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Holds raw water plus a fertilizer slot; fertilizer converts water to fertilized water.
 * Raw water is piped in on a port (which becomes the inlet) and fertilized water is piped out
 * of the opposite port.
 */
public class IronTankBlockEntity extends BlockEntity {

    /**
     * Both tanks hold 12 batches of MB_PER_FERTILIZER (12 × 1000 mB = 12,000 mB).
     */
    public static final int WATER_CAPACITY      = 12_000;
    public static final int FERTILIZED_CAPACITY = 12_000;

    /** mB of water converted to fertilized water per fertilizer item. */
    public static final int MB_PER_FERTILIZER = 1000;
    /** Ticks to convert one batch of water to fertilized water (~3s at 20tps). */
    public static final int CONVERSION_TICKS = 60;

    /** Fertilizer input slot; fertilized water is output via fluid ports (pipes), not items. */
    public static final int SLOT_FERTILIZER = 0;

    /**
     * Accepts any fluid through its own API; the port handler is what limits external fills to raw
     * water.
     */
    private final ModFluidTank waterTank = new ModFluidTank(WATER_CAPACITY, this::onContentsChanged);
    /** Fertilized-water tank; accepts only the fertilized fluid. */
    private final ModFluidTank fertilizedTank = new ModFluidTank(FERTILIZED_CAPACITY,
            st -> st.getFluid() == ModFluids.FERTILIZED_WATER.get(), this::onContentsChanged);

    /** Face that accepted the first raw-water fill (the "inlet"); the opposite face is the outlet. */
    private Direction inputSide = null;

    /**
     * A single slot; only index SLOT_FERTILIZER accepts items, and only the nutrient fertilizer.
     */
    private final ItemStackHandler items = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == SLOT_FERTILIZER && stack.is(Extract.NUTRIENT_FERTILIZER.get());
        }

        @Override
        protected void onContentsChanged(int slot) { IronTankBlockEntity.this.onContentsChanged(); }
    };

    /**
     * Ticks spent on the current batch, in the range 0 to CONVERSION_TICKS - 1 between ticks; it
     * is saved so a batch survives reload.
     */
    private int convertProgress = 0;

    /**
     * One cached handler per port face, built lazily so repeated capability lookups get the same
     * instance.
     */
    private final Map<Direction, IFluidHandler> portHandlers = new EnumMap<>(Direction.class);

    /** mB of fertilized water pushed into the output neighbour per tick. */
    private static final int OUTPUT_PER_TICK = 200;

    public IronTankBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.IRON_TANK_BE.get(), pos, state);
    }

    /**
     * Marks the chunk dirty and, on the server only, sends a block update (flag 3) so clients see
     * new tank levels.
     */
    private void onContentsChanged() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public ItemStackHandler getItemHandler() { return items; }

    public int getWaterStored() { return waterTank.getFluidAmount(); }
    public int getFertilizedStored() { return fertilizedTank.getFluidAmount(); }

    /**
     * Fraction from 0 to just under 1; for example, 30 of 60 ticks gives 0.5.
     */
    public float getConversionProgress() { return (float) convertProgress / CONVERSION_TICKS; }

    /** The face the raw-water inlet was piped on, or null if water has not been piped in yet. */
    public Direction getInputSide() { return inputSide; }

    /** The face fertilized water is piped out from (opposite the inlet), or null if not configured. */
    public Direction getOutputSide() { return inputSide != null ? inputSide.getOpposite() : null; }

    /**
     * Fluid handler for the given face, or null unless the face is a port.
     * <p>
     * While no inlet is set, raw water fills the water tank from any port, and that first fill sets
     * {@link #inputSide} to the pipe's face. Fertilized water is then drained from the fertilized tank
     * only on the port opposite the inlet.
     */
    public IFluidHandler getFluidHandler(Direction side) {
        // A null side or a non-port face exposes nothing, so pipes can only connect on port faces.
        if (side == null || !IronTankBlock.isPort(getBlockState(), side)) return null;
        return portHandlers.computeIfAbsent(side, PortHandler::new);
    }

    public void serverTick() {
        convertFertilizer();
        pushOutput();
    }

    /**
     * Pushes up to {@link #OUTPUT_PER_TICK} mB of fertilized water into the fluid handler next to the
     * output face, if there is one.
     */
    private void pushOutput() {
        Direction out = getOutputSide();
        // Nothing to push until an inlet exists, since the outlet is derived from it.
        if (out == null || fertilizedTank.isEmpty() || level == null) return;
        IFluidHandler target = level.getCapability(Capabilities.FluidHandler.BLOCK,
                worldPosition.relative(out), out.getOpposite());
        if (target == null) return;
        // Simulating first means only the amount the neighbour actually accepts is removed from
        // the tank.
        FluidStack offered = fertilizedTank.drain(OUTPUT_PER_TICK, IFluidHandler.FluidAction.SIMULATE);
        if (offered.isEmpty()) return;
        int accepted = target.fill(offered, IFluidHandler.FluidAction.EXECUTE);
        // A partial accept drains only that amount, so no fertilized water is lost.
        if (accepted > 0) fertilizedTank.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
    }

    /**
     * Each conversion needs one item fertilizer + MB_PER_FERTILIZER water + MB_PER_FERTILIZER fertilized
     * capacity. Progress resets whenever these are missing; the inputs are consumed once progress
     * reaches CONVERSION_TICKS.
     */
    private void convertFertilizer() {
        // The same stack serves both the capacity check and the final fill, so both always use the
        // same amount.
        FluidStack output = new FluidStack(ModFluids.FERTILIZED_WATER.get(), MB_PER_FERTILIZER);

        // The fill is simulated, so it requires room for a whole batch; a nearly full fertilized
        // tank stalls conversion.
        boolean canWork = items.getStackInSlot(SLOT_FERTILIZER).is(Extract.NUTRIENT_FERTILIZER.get())
                && waterTank.getFluidAmount() >= MB_PER_FERTILIZER
                && fertilizedTank.fill(output, IFluidHandler.FluidAction.SIMULATE) >= MB_PER_FERTILIZER;
        if (!canWork) {
            // Clears progress once and syncs; idle ticks after that cause no updates.
            if (convertProgress != 0) {
                convertProgress = 0;
                onContentsChanged();
            }
            return;
        }

        convertProgress++;
        if (convertProgress < CONVERSION_TICKS) {
            // Clients are updated every 10 ticks for the progress bar; the other ticks only mark
            // the chunk dirty.
            if (convertProgress % 10 == 0) onContentsChanged(); else setChanged();
            return;
        }

        // All inputs were checked this tick, so the item, water and capacity are all available
        // here.
        convertProgress = 0;
        items.extractItem(SLOT_FERTILIZER, 1, false);
        waterTank.drain(MB_PER_FERTILIZER, IFluidHandler.FluidAction.EXECUTE);
        fertilizedTank.fill(output, IFluidHandler.FluidAction.EXECUTE);
    }

    /** Hands every non-empty contained item stack to {@code drop}. */
    public void dropContents(Consumer<ItemStack> drop) {
        for (int i = 0; i < items.getSlots(); i++) {
            ItemStack s = items.getStackInSlot(i);
            if (!s.isEmpty()) drop.accept(s);
        }
    }

    /**
     * Per-port handler. Raw water is accepted on the inlet port (any port while no inlet is set);
     * fertilized water is drained only on the port opposite the inlet — the outlet.
     */
    private class PortHandler implements IFluidHandler {
        private final Direction side;

        PortHandler(Direction side) { this.side = side; }

        /**
         * While no inlet is set, every port counts as an inlet, so the first pipe to deliver water
         * claims one.
         */
        private boolean isInlet() {
            return inputSide == null || inputSide == side;
        }

        /**
         * No port is an outlet until an inlet exists.
         */
        private boolean isOutlet() {
            return inputSide != null && inputSide.getOpposite() == side;
        }

        @Override public int getTanks() { return 2; }

        @Override public FluidStack getFluidInTank(int tank) {
            return tank == 0 ? waterTank.getFluid() : fertilizedTank.getFluid();
        }

        @Override public int getTankCapacity(int tank) {
            return tank == 0 ? WATER_CAPACITY : FERTILIZED_CAPACITY;
        }

        @Override public boolean isFluidValid(int tank, FluidStack stack) {
            // Tank 0 is raw water and tank 1 is fertilized water, matching getFluidInTank.
            return tank == 0 ? stack.getFluid() == Fluids.WATER
                             : stack.getFluid() == ModFluids.FERTILIZED_WATER.get();
        }

        @Override public int fill(FluidStack resource, FluidAction action) {
            // Only raw water is accepted, and only on the inlet; anything else fills 0.
            if (resource.isEmpty() || resource.getFluid() != Fluids.WATER || !isInlet()) return 0;
            int filled = waterTank.fill(resource, action);
            // Only an executed, non-zero fill claims the inlet; simulated probes leave it unset.
            if (filled > 0 && action.execute() && inputSide == null) {
                inputSide = side;
                onContentsChanged();
            }
            return filled;
        }

        /**
         * Only a fertilized-water request is honoured; the amount is passed to the outlet check
         * below.
         */
        @Override public FluidStack drain(FluidStack resource, FluidAction action) {
            if (resource.isEmpty() || resource.getFluid() != ModFluids.FERTILIZED_WATER.get())
                return FluidStack.EMPTY;
            return drain(resource.getAmount(), action);
        }

        @Override public FluidStack drain(int maxDrain, FluidAction action) {
            // Non-outlet faces drain nothing, which includes every face before an inlet exists.
            if (!isOutlet()) return FluidStack.EMPTY;
            return fertilizedTank.drain(maxDrain, action);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Items", items.serializeNBT(registries));
        tag.put("WaterTank", waterTank.writeToNBT(registries, new CompoundTag()));
        tag.put("FertilizedTank", fertilizedTank.writeToNBT(registries, new CompoundTag()));
        tag.putInt("ConvertProgress", convertProgress);
        // Omitted while unset; on load, a missing key restores null.
        if (inputSide != null) tag.putInt("InputSide", inputSide.get3DDataValue());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        if (tag.contains("WaterTank")) waterTank.readFromNBT(registries, tag.getCompound("WaterTank"));
        if (tag.contains("FertilizedTank")) fertilizedTank.readFromNBT(registries, tag.getCompound("FertilizedTank"));
        // A missing key reads as 0, so older saves start with no progress.
        convertProgress = tag.getInt("ConvertProgress");
        inputSide = tag.contains("InputSide") ? Direction.from3DDataValue(tag.getInt("InputSide")) : null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The full state goes to clients so they can render tank levels and progress.
        saveAdditional(tag, registries);
        return tag;
    }

    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
