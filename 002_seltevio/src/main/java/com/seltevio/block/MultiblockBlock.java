package com.seltevio.block;

import com.seltevio.block.entity.MultiblockPartBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Controller of a multiblock machine: it holds the machine's block entity, places its part cells where the
 * renderer draws the machine, refuses a spot where they don't fit, and goes as a whole.
 */
public abstract class MultiblockBlock extends MachineBlock {

    /**
     * Subclasses supply the cell layout through parts() and the cell block through partBlock().
     */
    protected MultiblockBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** The part cells of a controller at {@code pos} whose front faces {@code facing}. */
    protected abstract List<BlockPos> parts(BlockPos pos, Direction facing);

    /**
     * The block written into every part cell. onRemove clears only cells that still hold this
     * block.
     */
    protected abstract Block partBlock();

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Every part cell must be free.
        BlockState state = super.getStateForPlacement(ctx);
        // A cell outside the build height counts as blocked, so a controller too near the top or
        // bottom is refused. Returning null cancels the placement.
        for (BlockPos p : parts(ctx.getClickedPos(), state.getValue(FACING)))
            if (ctx.getLevel().isOutsideBuildHeight(p) || !ctx.getLevel().getBlockState(p).canBeReplaced(ctx)) return null;
        return state;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Parts are written only on the server. UPDATE_ALL sends each change to clients.
        if (level.isClientSide()) return;
        for (BlockPos p : parts(pos, state.getValue(FACING))) {
            level.setBlock(p, partBlock().defaultBlockState(), Block.UPDATE_ALL);
            // Each part records this cell, so using or breaking the part reaches the controller.
            if (level.getBlockEntity(p) instanceof MultiblockPartBlockEntity<?> part) part.setControllerPos(pos);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // This cell is no longer the controller, so the parts removed here don't come back to it.
        if (!state.is(newState.getBlock()))
            for (BlockPos p : parts(pos, state.getValue(FACING)))
                if (level.getBlockState(p).is(partBlock())) level.removeBlock(p, false);
        super.onRemove(state, level, pos, newState, moving);
    }
}
