/*
 * A MachineBlock with an extra POWERED flag beside FACING, which the block entity sets. The client
 * ticker steps the door animation and then the loop sound from isRunning, and the server ticker
 * runs serverTick. Using the block opens the menu from the server, and dropContents passes item
 * drops to the entity.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.Extract;
import com.seltevio.block.entity.FreezeDryerBlockEntity;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.menu.FreezeDryerMenu;
import com.seltevio.registry.ModSounds;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Freeze dryer: dries hash, candy and seeds; POWERED mirrors stored energy, set by the block entity. */
public class FreezeDryerBlock extends MachineBlock {
    public static final MapCodec<FreezeDryerBlock> CODEC = simpleCodec(FreezeDryerBlock::new);
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public FreezeDryerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // defaultBlockState() is already the default left by the superclass constructors, so only
        // POWERED is set here, to false.
        registerDefaultState(defaultBlockState().setValue(POWERED, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // There is no super call, so the state holds only these two properties; FACING must be
        // listed here or any use of it on this block throws.
        builder.add(FACING, POWERED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FreezeDryerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide())
            return createTickerHelper(type, Extract.FREEZE_DRYER_BE.get(), (l, p, s, be) -> {
                // The door is stepped before the sound call within the same tick.
                be.clientDoorTick();
                MachineSoundManager.tick(p, ModSounds.FREEZE_DRYER_LOOP.get(), be.isRunning(), be::isRunning, () -> 1.0);
            });
        // createTickerHelper returns null for any type other than FREEZE_DRYER_BE.
        return createTickerHelper(type, Extract.FREEZE_DRYER_BE.get(), (l, p, s, be) -> be.serverTick());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only a server player opens the menu; on the client this test fails.
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof FreezeDryerBlockEntity be)
            openMenu(sp, pos, (id, inv, p) -> new FreezeDryerMenu(id, inv, be));
        // SUCCESS on the client, CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void dropContents(BlockEntity be, Consumer<ItemStack> drop) {
        // Drops come only from a FreezeDryerBlockEntity.
        if (be instanceof FreezeDryerBlockEntity m) m.dropContents(drop);
    }
}
