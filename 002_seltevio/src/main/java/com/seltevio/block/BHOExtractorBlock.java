/*
 * Extends BaseEntityBlock directly rather than MachineBlock, so it handles its own rendering,
 * ticking, menu and drops. The client ticker plays ambiance and a loop sound driven by the
 * entity's isRunning flag, and the server ticker does the work in serverTick. Using the block
 * opens the menu with the block position written for the client. onRemove empties the entity
 * before super clears it.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.Extract;
import com.seltevio.block.entity.BHOExtractorBlockEntity;
import com.seltevio.client.MachineAmbiance;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.menu.BHOExtractorMenu;
import com.seltevio.registry.ModSounds;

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

/** BHO extractor: butane canister and flower make raw oil. The renderer uses no rotation, so no FACING. */
public class BHOExtractorBlock extends BaseEntityBlock {
    public static final MapCodec<BHOExtractorBlock> CODEC = simpleCodec(BHOExtractorBlock::new);

    public BHOExtractorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock draws nothing by default; MODEL makes the baked model show.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BHOExtractorBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide())
            return createTickerHelper(type, Extract.BHO_EXTRACTOR_BE.get(), (l, p, s, be) -> {
                MachineAmbiance.bho(l, p, be);
                // The running flag is passed twice, as this tick's value and as a method
                // reference; the volume is a constant 1.0.
                MachineSoundManager.tick(p, ModSounds.BHO_EXTRACTOR_LOOP.get(), be.isRunning(), be::isRunning, () -> 1.0);
            });
        return createTickerHelper(type, Extract.BHO_EXTRACTOR_BE.get(), (l, p, s, be) -> be.serverTick());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The buffer sends the block position along with the open packet, and the block's name
        // becomes the menu title.
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof BHOExtractorBlockEntity be)
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new BHOExtractorMenu(id, inv, be), getName()), buf -> buf.writeBlockPos(pos));
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    /**
     * state.is(newState.getBlock()) is true for a mere property change, which keeps the contents;
     * otherwise popResource spawns each stack as an item at pos.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Contents drop only when the block itself goes, before super removes the block entity.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof BHOExtractorBlockEntity be)
            be.dropContents(s -> popResource(level, pos, s));
        super.onRemove(state, level, pos, newState, moving);
    }
}
