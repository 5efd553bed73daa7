/*
 * Registers the rosin press as a single-cell machine block with a RosinPressBlockEntity. It has no
 * getTicker override, so this class sets up nothing to run per tick. Using it opens RosinPressMenu
 * for the clicking server player, bound to the entity at the clicked position, and breaking it
 * lets the entity drop its contents.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.block.entity.RosinPressBlockEntity;
import com.seltevio.menu.RosinPressMenu;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Rosin press: driven by its menu's press button, so it has no ticker. */
public class RosinPressBlock extends MachineBlock {
    public static final MapCodec<RosinPressBlock> CODEC = simpleCodec(RosinPressBlock::new);

    public RosinPressBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RosinPressBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // If the block entity is missing or of another type, no menu opens. The interaction still
        // counts as handled on both sides through sidedSuccess.
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof RosinPressBlockEntity be)
            openMenu(sp, pos, (id, inv, p) -> new RosinPressMenu(id, inv, be));
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void dropContents(BlockEntity be, Consumer<ItemStack> drop) {
        // The entity itself decides what it passes to drop; other entity types give nothing.
        if (be instanceof RosinPressBlockEntity m) m.dropContents(drop);
    }
}
