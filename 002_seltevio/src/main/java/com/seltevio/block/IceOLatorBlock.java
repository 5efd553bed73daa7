/*
 * Runs the small ice-o-lator: an IceOLatorBlockEntity ticks on both sides, the server doing the
 * work in serverTick and the client running clientTick, ambient effects and a looping sound while
 * the machine is active. A held fluid container is first offered to the block's fluid handler;
 * anything else, or a failed transfer, falls through to useWithoutItem, which opens an
 * IceOLatorMenu. MachineBlock supplies facing, model and removal, and calls dropContents here to
 * hand the block entity's items out.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.Extract;
import com.seltevio.block.entity.IceOLatorBlockEntity;
import com.seltevio.client.MachineAmbiance;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.menu.IceOLatorMenu;
import com.seltevio.registry.ModSounds;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.fluids.FluidUtil;

/** Home ice-o-lator: flowers, screen, ice and water make wet bubble hash. */
public class IceOLatorBlock extends MachineBlock {
    public static final MapCodec<IceOLatorBlock> CODEC = simpleCodec(IceOLatorBlock::new);

    public IceOLatorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new IceOLatorBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // createTickerHelper gives null when the type passed in is not ICE_O_LATOR_BE, so other
        // block entity types get no ticker.
        if (level.isClientSide())
            return createTickerHelper(type, Extract.ICE_O_LATOR_BE.get(), (l, p, s, be) -> {
                be.clientTick();
                MachineAmbiance.iceOLator(l, p, s, be);
                // The sound call gets the loop sound, the active flag now, a reference to isActive
                // and a constant 1.0 supplier.
                MachineSoundManager.tick(p, ModSounds.ICE_O_LATOR_LOOP.get(), be.isActive(), be::isActive, () -> 1.0);
            });
        return createTickerHelper(type, Extract.ICE_O_LATOR_BE.get(), (l, p, s, be) -> be.serverTick());
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // A fluid container fills the input tank; anything else opens the menu.
        if (FluidUtil.getFluidContained(stack).isPresent() && FluidUtil.interactWithFluidHandler(player, hand, level, pos, hit.getDirection()))
            return ItemInteractionResult.sidedSuccess(level.isClientSide());
        // An empty bucket holds no fluid, so it skips the handler and opens the menu instead of
        // draining the tank; a filled container whose transfer fails lands here too.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof IceOLatorBlockEntity be)
            openMenu(sp, pos, (id, inv, p) -> new IceOLatorMenu(id, inv, be));
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void dropContents(BlockEntity be, Consumer<ItemStack> drop) {
        // Any other block entity type drops nothing.
        if (be instanceof IceOLatorBlockEntity m) m.dropContents(drop);
    }
}
