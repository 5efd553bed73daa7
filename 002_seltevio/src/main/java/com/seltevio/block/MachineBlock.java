package com.seltevio.block;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.MenuConstructor;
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

/** Common block of the machines: a horizontal FACING toward the placing player, the model, the menu and the drops. */
public abstract class MachineBlock extends BaseEntityBlock {
    /**
     * Horizontal only, so FACING is never UP or DOWN. Subclasses read it for their layout, as
     * IronTankBlock.isPort does.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    protected MachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH only until placement sets the facing.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The front faces the placing player.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // A quarter turn clockwise takes NORTH to EAST.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // A mirror becomes a half turn when it flips FACING, and no turn otherwise: LEFT_RIGHT
        // takes NORTH to SOUTH but leaves EAST as it is.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /** Opens {@code menu} titled with the block's name; the client menu reads the machine's position. */
    protected void openMenu(ServerPlayer player, BlockPos pos, MenuConstructor menu) {
        player.openMenu(new SimpleMenuProvider(menu, getName()), buf -> buf.writeBlockPos(pos));
    }

    /** Hands the machine's contents to {@code drop}; nothing by default. */
    protected void dropContents(BlockEntity be, Consumer<ItemStack> drop) {
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Contents drop only when the block itself goes, before super removes the block entity.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof BlockEntity be)
            dropContents(be, s -> popResource(level, pos, s));
        super.onRemove(state, level, pos, newState, moving);
    }
}
