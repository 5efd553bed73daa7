// Stand-in for the host (NeoForge 21.1): moving fluid between container items (buckets) and fluid handlers.
package net.neoforged.neoforge.fluids;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;
import net.neoforged.neoforge.fluids.capability.wrappers.FluidBucketWrapper;

/**
 * Unlike NeoForge, filling or emptying a container through these methods plays no sound here. Only
 * bucket items count as fluid containers, because getFluidHandler(ItemStack) wraps BucketItem
 * stacks instead of asking the stack for its item fluid-handler capability, so other fluid-holding
 * items give an empty Optional and every transfer with them fails.
 */
public final class FluidUtil {
    private FluidUtil() {}

    public static Optional<IFluidHandlerItem> getFluidHandler(ItemStack stack) {
        return stack.getItem() instanceof BucketItem ? Optional.of(new FluidBucketWrapper(stack)) : Optional.empty();
    }

    public static Optional<IFluidHandler> getFluidHandler(Level level, BlockPos pos, Direction side) {
        return Optional.ofNullable(level.getCapability(Capabilities.FluidHandler.BLOCK, pos, side));
    }

    public static Optional<FluidStack> getFluidContained(ItemStack container) {
        if (container.isEmpty()) return Optional.empty();
        return getFluidHandler(container.copyWithCount(1))
                .map(h -> h.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.SIMULATE)).filter(s -> !s.isEmpty());
    }

    public static boolean interactWithFluidHandler(Player player, InteractionHand hand, Level level, BlockPos pos, Direction side) {
        return getFluidHandler(level, pos, side).map(h -> interactWithFluidHandler(player, hand, h)).orElse(false);
    }

    public static boolean interactWithFluidHandler(Player player, InteractionHand hand, IFluidHandler handler) {
        ItemStack held = player.getItemInHand(hand);
        if (held.isEmpty()) return false;
        FluidActionResult r = tryFillContainerAndStow(held, handler, Integer.MAX_VALUE, player, true);
        if (!r.isSuccess()) r = tryEmptyContainerAndStow(held, handler, Integer.MAX_VALUE, player, true);
        if (!r.isSuccess()) return false;
        player.setItemInHand(hand, r.getResult());
        return true;
    }

    public static FluidActionResult tryFillContainer(ItemStack container, IFluidHandler source, int maxAmount, Player player, boolean doFill) {
        return getFluidHandler(container.copyWithCount(1)).map(h -> {
            FluidStack simulated = tryFluidTransfer(h, source, maxAmount, false);
            if (simulated.isEmpty()) return FluidActionResult.FAILURE;
            if (doFill) tryFluidTransfer(h, source, maxAmount, true);
            else h.fill(simulated, IFluidHandler.FluidAction.EXECUTE);
            return new FluidActionResult(h.getContainer());
        }).orElse(FluidActionResult.FAILURE);
    }

    public static FluidActionResult tryEmptyContainer(ItemStack container, IFluidHandler destination, int maxAmount, Player player, boolean doDrain) {
        return getFluidHandler(container.copyWithCount(1)).map(h -> {
            FluidStack transfer = tryFluidTransfer(destination, h, maxAmount, doDrain);
            if (transfer.isEmpty()) return FluidActionResult.FAILURE;
            if (!doDrain) h.drain(transfer, IFluidHandler.FluidAction.EXECUTE);
            return new FluidActionResult(h.getContainer());
        }).orElse(FluidActionResult.FAILURE);
    }

    public static FluidActionResult tryFillContainerAndStow(ItemStack container, IFluidHandler source, int maxAmount, Player player, boolean doFill) {
        return stow(container, tryFillContainer(container, source, maxAmount, player, doFill), player, doFill);
    }

    public static FluidActionResult tryEmptyContainerAndStow(ItemStack container, IFluidHandler destination, int maxAmount, Player player, boolean doDrain) {
        return stow(container, tryEmptyContainer(container, destination, maxAmount, player, doDrain), player, doDrain);
    }

    private static FluidActionResult stow(ItemStack container, FluidActionResult r, Player player, boolean execute) {
        if (!r.isSuccess() || container.getCount() == 1) return r;
        if (execute && player != null && !player.getInventory().add(r.getResult())) player.drop(r.getResult(), false);
        return new FluidActionResult(container.copyWithCount(container.getCount() - 1));
    }

    public static FluidStack tryFluidTransfer(IFluidHandler destination, IFluidHandler source, int maxAmount, boolean doTransfer) {
        FluidStack drainable = source.drain(maxAmount, IFluidHandler.FluidAction.SIMULATE);
        if (drainable.isEmpty()) return FluidStack.EMPTY;
        int fillable = destination.fill(drainable, IFluidHandler.FluidAction.SIMULATE);
        if (fillable <= 0) return FluidStack.EMPTY;
        drainable.setAmount(fillable);
        if (!doTransfer) return drainable;
        FluidStack drained = source.drain(drainable, IFluidHandler.FluidAction.EXECUTE);
        if (drained.isEmpty()) return FluidStack.EMPTY;
        drained.setAmount(destination.fill(drained, IFluidHandler.FluidAction.EXECUTE));
        return drained;
    }
}
