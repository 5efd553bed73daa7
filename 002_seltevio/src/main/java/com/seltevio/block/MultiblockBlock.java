package com.seltevio.block;

import com.seltevio.block.entity.MultiblockPartBlockEntity;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Controller of a multiblock machine: it holds the machine's block entity, places its part cells where the
 * renderer draws the machine, refuses a spot where they don't fit, and goes as a whole.
 */
public abstract class MultiblockBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    protected MultiblockBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    /** The part cells of a controller at {@code pos} whose front faces {@code facing}. */
    protected abstract List<BlockPos> parts(BlockPos pos, Direction facing);

    protected abstract Block partBlock();

    /** Hands the machine's contents to {@code drop}. */
    protected abstract void dropContents(BlockEntity be, Consumer<ItemStack> drop);

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The front faces the placing player; every part cell must be free.
        Direction facing = ctx.getHorizontalDirection().getOpposite();
        for (BlockPos p : parts(ctx.getClickedPos(), facing))
            if (ctx.getLevel().isOutsideBuildHeight(p) || !ctx.getLevel().getBlockState(p).canBeReplaced(ctx)) return null;
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (level.isClientSide()) return;
        for (BlockPos p : parts(pos, state.getValue(FACING))) {
            level.setBlock(p, partBlock().defaultBlockState(), Block.UPDATE_ALL);
            if (level.getBlockEntity(p) instanceof MultiblockPartBlockEntity<?> part) part.setControllerPos(pos);
        }
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (!state.is(newState.getBlock())) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null) dropContents(be, s -> popResource(level, pos, s));
            // This cell is no longer the controller, so the parts removed here don't come back to it.
            for (BlockPos p : parts(pos, state.getValue(FACING)))
                if (level.getBlockState(p).is(partBlock())) level.removeBlock(p, false);
        }
        super.onRemove(state, level, pos, newState, moving);
    }
}
