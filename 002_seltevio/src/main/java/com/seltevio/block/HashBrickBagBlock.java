/*
 * Places a bag item as a small block and keeps that item in a HashBrickBagBlockEntity. setPlacedBy
 * stores a one-count copy of the placing stack, a right-click on the server opens a
 * HashBrickBagMenu bound to that block entity and sends the position to the client, and onRemove
 * pops the stored stack back out as an item.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.block.entity.HashBrickBagBlockEntity;
import com.seltevio.menu.HashBrickBagMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A hash brick bag set down as a block: it keeps the bag item, and its menu shows or hides the contents. */
public class HashBrickBagBlock extends BaseEntityBlock {
    public static final MapCodec<HashBrickBagBlock> CODEC = simpleCodec(HashBrickBagBlock::new);
    /**
     * Coordinates are in pixels of a 16-pixel cell: 3 to 13 on X and Z and 0 to 10 on Y, a
     * 10×10×10 cube standing centred on the floor; getShape returns it for every state.
     */
    private static final VoxelShape SHAPE = box(3, 0, 3, 13, 10, 13);

    public HashBrickBagBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders nothing by default, so MODEL is needed for the baked model to
        // show.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HashBrickBagBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // The instanceof pattern skips the store when the block entity is missing or of another
        // type; the count-1 copy keeps the stored bag apart from the placer's stack.
        if (level.getBlockEntity(pos) instanceof HashBrickBagBlockEntity be) be.setBag(stack.copyWithCount(1));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof HashBrickBagBlockEntity be)
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new HashBrickBagMenu(id, inv, be), getName()), buf -> buf.writeBlockPos(pos));
        // SUCCESS on the client and CONSUME on the server, so the click counts as handled on both
        // sides though only the server opens the menu.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // The bag comes back with its components (a loot table would give a blank bag).
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof HashBrickBagBlockEntity be)
            popResource(level, pos, be.getBag());
        // The drop runs first because super removes the block entity; the block check skips state
        // changes within this block, so the bag pops only when the block itself goes.
        super.onRemove(state, level, pos, newState, moving);
    }
}
