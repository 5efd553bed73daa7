/*
 * Keeps one boolean per side in the block state, true when canConnect finds a duct, or a fan on
 * the matching axis, in that direction. Placement computes all six sides from the level. After
 * that, updateShape recomputes only the side facing the neighbour that changed.
 * PROPERTY_BY_DIRECTION maps each Direction to its flag for both paths, and every duct gets its
 * own AirDuctBlockEntity.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.block.entity.AirDuctBlockEntity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Air duct: one flag per side, set where it meets another duct or the end of an inline fan.
 * The renderer draws the whole duct, so the block keeps BaseEntityBlock's invisible render shape.
 */
public class AirDuctBlock extends BaseEntityBlock {
    /**
     * Returned by codec(), built from the properties-only constructor.
     */
    public static final MapCodec<AirDuctBlock> CODEC = simpleCodec(AirDuctBlock::new);
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final BooleanProperty DOWN = BlockStateProperties.DOWN;
    /**
     * The only link from a Direction to its flag; a missing direction would make get() return null
     * and the setValue calls fail.
     */
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = Map.of(
            Direction.NORTH, NORTH, Direction.EAST, EAST, Direction.SOUTH, SOUTH,
            Direction.WEST, WEST, Direction.UP, UP, Direction.DOWN, DOWN);

    public AirDuctBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starts from any state and clears all six sides, so the default has no connections; the
        // iteration order of Map.of does not matter here.
        BlockState state = stateDefinition.any();
        for (BooleanProperty side : PROPERTY_BY_DIRECTION.values()) state = state.setValue(side, false);
        registerDefaultState(state);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /** True when the block at {@code pos.relative(dir)} takes air from {@code pos}: a duct, or a fan whose axis is {@code dir}'s. */
    public static boolean canConnect(BlockGetter level, BlockPos pos, Direction dir) {
        BlockState next = level.getBlockState(pos.relative(dir));
        // && binds tighter than ||, so the axis test applies to fans only; for example, a fan east
        // of the duct connects only when its AXIS is X.
        return next.getBlock() instanceof AirDuctBlock
                || next.getBlock() instanceof InlineDuctFanBlock && next.getValue(InlineDuctFanBlock.AXIS) == dir.getAxis();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // All six must be registered here, because setValue throws on a property the state does
        // not have.
        builder.add(NORTH, EAST, SOUTH, WEST, UP, DOWN);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        BlockState state = defaultBlockState();
        // On a place context, getClickedPos is the cell the duct will occupy, so its neighbours
        // are read around that cell.
        for (Direction d : Direction.values())
            state = state.setValue(PROPERTY_BY_DIRECTION.get(d), canConnect(ctx.getLevel(), ctx.getClickedPos(), d));
        return state;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Reads the neighbour back from the level instead of using the neighbour argument; only
        // this one side changes, and the other five keep their flags.
        return state.setValue(PROPERTY_BY_DIRECTION.get(dir), canConnect(level, pos, dir));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AirDuctBlockEntity(pos, state);
    }
}
