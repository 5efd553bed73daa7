/*
 * Makes the iron tank a two-cell multiblock: parts() returns only the cell above the controller,
 * filled with IRON_TANK_PART. The IronTankBlockEntity ticks only on the server, a right-click
 * opens an IronTankMenu, and removing the block drops the block entity's contents through
 * MachineBlock's onRemove. isPort is a static test, given a tank's state, of whether a side
 * carries fluid.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.Extract;
import com.seltevio.block.entity.IronTankBlockEntity;
import com.seltevio.menu.IronTankMenu;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Iron tank, two cells tall: the part is above; the glass bulge is on the front. */
public class IronTankBlock extends MultiblockBlock {
    public static final MapCodec<IronTankBlock> CODEC = simpleCodec(IronTankBlock::new);

    public IronTankBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /** The fluid ports are the two sides left and right of the front: an opposite pair, inlet and outlet. */
    public static boolean isPort(BlockState state, Direction side) {
        // Sides whose axis matches that of FACING turned clockwise. With FACING north, clockwise
        // is east, axis X, so east and west are ports; north, south, up and down are not, and up
        // and down never can be since FACING is horizontal.
        return side.getAxis() == state.getValue(FACING).getClockWise().getAxis();
    }

    @Override
    protected List<BlockPos> parts(BlockPos pos, Direction facing) {
        return List.of(pos.above());
    }

    @Override
    protected Block partBlock() {
        return Extract.IRON_TANK_PART.get();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new IronTankBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker at all.
        return level.isClientSide() ? null : createTickerHelper(type, Extract.IRON_TANK_BE.get(), (l, p, s, be) -> be.serverTick());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof IronTankBlockEntity be)
            openMenu(sp, pos, (id, inv, p) -> new IronTankMenu(id, inv, be));
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void dropContents(BlockEntity be, Consumer<ItemStack> drop) {
        // Other block entity types drop nothing.
        if (be instanceof IronTankBlockEntity t) t.dropContents(drop);
    }
}
