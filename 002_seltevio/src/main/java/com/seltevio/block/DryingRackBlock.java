/*
 * A plain BaseEntityBlock that handles its own rendering, ticking, menu and drops. Only the server
 * ticks the rack, through serverTick; the client gets no ticker, so no sound or animation runs
 * from here. Using the block opens the menu with the position sent to the client, and removal
 * drops the contents.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.Extract;
import com.seltevio.block.entity.DryingRackBlockEntity;
import com.seltevio.menu.DryingRackMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Drying rack: four slots of wet bubble hash dry in the air. The renderer uses no rotation, so no FACING. */
public class DryingRackBlock extends BaseEntityBlock {
    public static final MapCodec<DryingRackBlock> CODEC = simpleCodec(DryingRackBlock::new);

    public DryingRackBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Overrides BaseEntityBlock's invisible default so the baked model draws.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DryingRackBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Null on the client means no client tick; createTickerHelper also returns null for any
        // other entity type.
        return level.isClientSide() ? null : createTickerHelper(type, Extract.DRYING_RACK_BE.get(), (l, p, s, be) -> be.serverTick());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The block position rides in the buffer to the client's menu, and the block's name
        // becomes the title.
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof DryingRackBlockEntity be)
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new DryingRackMenu(id, inv, be), getName()), buf -> buf.writeBlockPos(pos));
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    /**
     * A state change that keeps the same block skips the drop; otherwise each stack lands as an
     * item at pos through popResource.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Contents drop only when the block itself goes, before super removes the block entity.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof DryingRackBlockEntity be)
            be.dropContents(s -> popResource(level, pos, s));
        super.onRemove(state, level, pos, newState, moving);
    }
}
