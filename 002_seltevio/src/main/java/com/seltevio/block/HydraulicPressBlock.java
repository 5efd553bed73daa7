/*
 * Puts a hydraulic press block in the world backed by a HydraulicPressBlockEntity. getTicker is
 * not overridden, so the block entity does not tick; a right-click on the server opens a
 * HydraulicPressMenu bound to it, sending the position to the client, and removal hands each stack
 * from dropContents to popResource. It extends BaseEntityBlock directly, so it has no FACING
 * state.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.block.entity.HydraulicPressBlockEntity;
import com.seltevio.menu.HydraulicPressMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Hydraulic press: no ticker, the menu's button makes each stroke. Its renderer draws the contents unrotated. */
public class HydraulicPressBlock extends BaseEntityBlock {
    public static final MapCodec<HydraulicPressBlock> CODEC = simpleCodec(HydraulicPressBlock::new);

    public HydraulicPressBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Needed because BaseEntityBlock defaults to an invisible render shape.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HydraulicPressBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof HydraulicPressBlockEntity be)
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new HydraulicPressMenu(id, inv, be), getName()), buf -> buf.writeBlockPos(pos));
        // Both sides report the click as handled; only the server opens the menu.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Contents drop before super removes the block entity, and only when the block becomes
        // another block, not on a state change of this one.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof HydraulicPressBlockEntity be)
            be.dropContents(s -> popResource(level, pos, s));
        super.onRemove(state, level, pos, newState, moving);
    }
}
