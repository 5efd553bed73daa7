/*
 * Runs the industrial ice-o-lator as a multiblock: this controller overrides parts() to list its
 * eleven extra cells and partBlock() to name the block that fills them. The controller's
 * IceOLatorIndustrielBlockEntity ticks on both sides just like the home machine's, with the same
 * ambient code, loop sound and IceOLatorMenu, so that menu is built from either block entity.
 * Fluid containers fill the tank through the fluid handler, other clicks open the menu, and
 * removal drops the block entity's contents.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.Extract;
import com.seltevio.block.entity.IceOLatorIndustrielBlockEntity;
import com.seltevio.client.MachineAmbiance;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.menu.IceOLatorMenu;
import com.seltevio.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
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
import net.neoforged.neoforge.fluids.FluidUtil;

/**
 * Industrial ice-o-lator, 2 wide, 2 deep, 3 tall: from the controller the machine spreads to the left of the
 * front as the player sees it, backwards and up, where its renderer draws vat, fan and water (up to 36 px).
 */
public class IceOLatorIndustrielBlock extends MultiblockBlock {
    public static final MapCodec<IceOLatorIndustrielBlock> CODEC = simpleCodec(IceOLatorIndustrielBlock::new);

    public IceOLatorIndustrielBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected List<BlockPos> parts(BlockPos pos, Direction facing) {
        List<BlockPos> cells = new ArrayList<>();
        // a steps toward the clockwise side of facing, b toward the back, c upward, giving a 2×2×3
        // box; skipping a+b+c == 0 leaves out the controller's own cell, so 11 cells. With facing
        // north, clockwise is east and opposite is south, so a=1, b=1, c=2 is one east, one south
        // and two up.
        for (int a = 0; a < 2; a++)
            for (int b = 0; b < 2; b++)
                for (int c = 0; c < 3; c++)
                    if (a + b + c > 0) cells.add(pos.relative(facing.getClockWise(), a).relative(facing.getOpposite(), b).above(c));
        return cells;
    }

    @Override
    protected Block partBlock() {
        // The part cells hold this block, whose block entity is an
        // IceOLatorIndustrielPartBlockEntity.
        return Extract.ICE_O_LATOR_INDUSTRIEL_PART.get();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new IceOLatorIndustrielBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide())
            return createTickerHelper(type, Extract.ICE_O_LATOR_INDUSTRIEL_BE.get(), (l, p, s, be) -> {
                be.clientTick();
                MachineAmbiance.iceOLator(l, p, s, be);
                MachineSoundManager.tick(p, ModSounds.ICE_O_LATOR_LOOP.get(), be.isActive(), be::isActive, () -> 1.0);
            });
        // Server ticks do the processing; the client ticker above only drives clientTick, effects
        // and sound.
        return createTickerHelper(type, Extract.ICE_O_LATOR_INDUSTRIEL_BE.get(), (l, p, s, be) -> be.serverTick());
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // A fluid container fills the input tank; anything else opens the menu.
        if (FluidUtil.getFluidContained(stack).isPresent() && FluidUtil.interactWithFluidHandler(player, hand, level, pos, hit.getDirection()))
            return ItemInteractionResult.sidedSuccess(level.isClientSide());
        // An empty container holds no fluid, so it skips the handler and opens the menu.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof IceOLatorIndustrielBlockEntity be)
            openMenu(sp, pos, (id, inv, p) -> new IceOLatorMenu(id, inv, be));
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void dropContents(BlockEntity be, Consumer<ItemStack> drop) {
        // Other block entity types drop nothing.
        if (be instanceof IceOLatorIndustrielBlockEntity i) i.dropContents(drop);
    }
}
