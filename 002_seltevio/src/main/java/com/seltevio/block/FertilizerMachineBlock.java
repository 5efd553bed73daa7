/*
 * A MachineBlock whose block entity does the work in serverTick on the server. The client ticker
 * only drives the loop sound from isRunning. Using the block opens the menu from the server
 * through the inherited openMenu, and dropContents passes item drops to the entity.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.Extract;
import com.seltevio.block.entity.FertilizerMachineBlockEntity;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.menu.FertilizerMachineMenu;
import com.seltevio.registry.ModSounds;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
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

/** Fertilizer machine: organic matter, bone meal and energy make nutrient fertilizer. */
public class FertilizerMachineBlock extends MachineBlock {
    public static final MapCodec<FertilizerMachineBlock> CODEC = simpleCodec(FertilizerMachineBlock::new);

    public FertilizerMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FertilizerMachineBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client runs sound only, with no animation or ambiance; the running flag goes in as
        // both a value and a method reference, and the volume is a constant 1.0.
        if (level.isClientSide())
            return createTickerHelper(type, Extract.FERTILIZER_MACHINE_BE.get(), (l, p, s, be) ->
                    MachineSoundManager.tick(p, ModSounds.FERTILIZER_MACHINE_LOOP.get(), be.isRunning(), be::isRunning, () -> 1.0));
        // createTickerHelper returns null for any type other than FERTILIZER_MACHINE_BE.
        return createTickerHelper(type, Extract.FERTILIZER_MACHINE_BE.get(), (l, p, s, be) -> be.serverTick());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only server players open the menu; on the client the call falls through to sidedSuccess.
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof FertilizerMachineBlockEntity be)
            openMenu(sp, pos, (id, inv, p) -> new FertilizerMachineMenu(id, inv, be));
        // SUCCESS on the client, CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void dropContents(BlockEntity be, Consumer<ItemStack> drop) {
        // Other block entities drop nothing here.
        if (be instanceof FertilizerMachineBlockEntity m) m.dropContents(drop);
    }
}
