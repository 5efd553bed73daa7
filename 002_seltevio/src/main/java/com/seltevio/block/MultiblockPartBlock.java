package com.seltevio.block;

import com.seltevio.block.entity.MultiblockPartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** An invisible cell placed by a {@link MultiblockBlock}: using it uses the controller, breaking it breaks the machine. */
public abstract class MultiblockPartBlock extends BaseEntityBlock {

    protected MultiblockPartBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** The controller cell of this part while its controller stands, else null. */
    private static BlockPos controller(Level level, BlockPos pos) {
        // A part whose controller cell is gone, or now holds another block, gives null. Its use
        // then passes, and breaking it removes nothing else.
        return level.getBlockEntity(pos) instanceof MultiblockPartBlockEntity<?> part && part.getController() != null
                && level.getBlockState(part.getControllerPos()).getBlock() instanceof MultiblockBlock ? part.getControllerPos() : null;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The hit is moved to the controller cell, so the controller handles the use as if clicked
        // directly.
        BlockPos c = controller(level, pos);
        return c == null ? ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                : level.getBlockState(c).useItemOn(stack, level, player, hand, hit.withPosition(c));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos c = controller(level, pos);
        // With no standing controller, the part does nothing and passes.
        return c == null ? InteractionResult.PASS : level.getBlockState(c).useWithoutItem(level, player, hit.withPosition(c));
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // The controller drops the machine and takes the other parts with it; while it is being removed itself, its cell is no longer a controller.
        BlockPos c = state.is(newState.getBlock()) ? null : controller(level, pos);
        // This cell already holds newState here, so the controller's loop skips it. It clears only
        // the other part cells. Drops come from the controller only.
        if (c != null) level.destroyBlock(c, true);
        super.onRemove(state, level, pos, newState, moving);
    }
}
