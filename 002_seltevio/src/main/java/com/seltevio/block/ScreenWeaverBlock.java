/*
 * Registers the screen weaver as a single-cell machine block holding a ScreenWeaverBlockEntity.
 * There is no getTicker override, so its work happens through the menu. Using the block opens
 * ScreenWeaverMenu on the server, bound to the entity at that position. When the block goes,
 * dropContents passes the entity's items to the given consumer.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.block.entity.ScreenWeaverBlockEntity;
import com.seltevio.menu.ScreenWeaverMenu;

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

/** Screen weaver: a 7x5 thread grid crafted through its menu; no ticker. */
public class ScreenWeaverBlock extends MachineBlock {
    public static final MapCodec<ScreenWeaverBlock> CODEC = simpleCodec(ScreenWeaverBlock::new);

    public ScreenWeaverBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ScreenWeaverBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The menu factory captures the entity found here, so the menu works on that instance.
        // Only a ServerPlayer triggers it.
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof ScreenWeaverBlockEntity be)
            openMenu(sp, pos, (id, inv, p) -> new ScreenWeaverMenu(id, inv, be));
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void dropContents(BlockEntity be, Consumer<ItemStack> drop) {
        // Other entity types drop nothing.
        if (be instanceof ScreenWeaverBlockEntity m) m.dropContents(drop);
    }
}
