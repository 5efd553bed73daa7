/*
 * Defines the plasma static as a two-cell multiblock controller. MultiblockBlock places the one
 * part cell returned by parts, using the registered plasma static part block, and the controller
 * cell holds the PlasmaStaticBlockEntity. Each client tick advances the door animation and then
 * runs the plasma ambiance for that position; each server tick runs serverTick. Using the
 * controller opens PlasmaStaticMenu, and MultiblockPartBlock forwards uses of the part cell here.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.Extract;
import com.seltevio.block.entity.PlasmaStaticBlockEntity;
import com.seltevio.client.MachineAmbiance;
import com.seltevio.menu.PlasmaStaticMenu;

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

/** Plasma static, one column two cells tall: the part is above. */
public class PlasmaStaticBlock extends MultiblockBlock {
    public static final MapCodec<PlasmaStaticBlock> CODEC = simpleCodec(PlasmaStaticBlock::new);

    public PlasmaStaticBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected List<BlockPos> parts(BlockPos pos, Direction facing) {
        // Facing is ignored, so the part is always the cell directly above. A controller at y=64
        // claims y=65 and cannot be placed when y=65 is outside build height or not replaceable.
        return List.of(pos.above());
    }

    @Override
    protected Block partBlock() {
        return Extract.PLASMA_STATIC_PART.get();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PlasmaStaticBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide())
            return createTickerHelper(type, Extract.PLASMA_STATIC_BE.get(), (l, p, s, be) -> {
                // The door step runs before the ambiance call in the same client tick.
                be.clientDoorTick();
                MachineAmbiance.plasma(p, be);
            });
        return createTickerHelper(type, Extract.PLASMA_STATIC_BE.get(), (l, p, s, be) -> be.serverTick());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // A menu opens only for a server player, and only when this cell really holds a plasma
        // entity. sidedSuccess gives SUCCESS on the client and CONSUME on the server, so the click
        // counts as handled even when nothing opens.
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof PlasmaStaticBlockEntity be)
            openMenu(sp, pos, (id, inv, p) -> new PlasmaStaticMenu(id, inv, be));
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void dropContents(BlockEntity be, Consumer<ItemStack> drop) {
        // Any other entity type drops nothing here.
        if (be instanceof PlasmaStaticBlockEntity ps) ps.dropContents(drop);
    }
}
