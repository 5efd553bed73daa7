/*
 * A two-cell multiblock: parts and partBlock describe the extra cell, while this block creates the
 * FreezerBlockEntity in the main cell. On the client each tick steps the door and then the freezer
 * ambiance; the server runs serverTick. Using the block opens the menu from the server, and
 * dropContents sends item drops to the block entity.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.Extract;
import com.seltevio.block.entity.FreezerBlockEntity;
import com.seltevio.client.MachineAmbiance;
import com.seltevio.menu.FreezerMenu;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.phys.BlockHitResult;

/** Freezer, two cells side by side: the part is on the right of the front, as the player sees it. */
public class FreezerBlock extends MultiblockBlock {
    public static final MapCodec<FreezerBlock> CODEC = simpleCodec(FreezerBlock::new);

    public FreezerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected List<BlockPos> parts(BlockPos pos, Direction facing) {
        // Counter-clockwise from the facing: facing NORTH puts the part at pos.west(), and facing
        // EAST puts it at pos.north().
        return List.of(pos.relative(facing.getCounterClockWise()));
    }

    @Override
    protected Block partBlock() {
        // The part block is read from its registry holder on each call.
        return Extract.FREEZER_PART.get();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FreezerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide())
            return createTickerHelper(type, Extract.FREEZER_BE.get(), (l, p, s, be) -> {
                be.clientDoorTick();
                // The ambiance runs after the door step within the same tick.
                MachineAmbiance.freezer(l, p, s, be);
            });
        // createTickerHelper returns null for any other entity type.
        return createTickerHelper(type, Extract.FREEZER_BE.get(), (l, p, s, be) -> be.serverTick());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof FreezerBlockEntity be)
            openMenu(sp, pos, (id, inv, p) -> new FreezerMenu(id, inv, be));
        // SUCCESS on the client, CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void dropContents(BlockEntity be, Consumer<ItemStack> drop) {
        // Drops come only from a FreezerBlockEntity.
        if (be instanceof FreezerBlockEntity f) f.dropContents(drop);
    }
}
