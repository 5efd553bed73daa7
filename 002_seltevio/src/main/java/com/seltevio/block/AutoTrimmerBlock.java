/*
 * Gives the auto-trimmer multiblock one extra cell and its part block, and creates its block
 * entity. On the client each tick steps the entity's animation and then the trimmer ambiance; on
 * the server it runs serverTick. Using the block by hand opens the menu from the server, and
 * dropContents hands item drops to the block entity.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.Extract;
import com.seltevio.block.entity.AutoTrimmerBlockEntity;
import com.seltevio.client.MachineAmbiance;
import com.seltevio.menu.AutoTrimmerMenu;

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

/** Auto-trimmer, two cells: the part stands behind the front. */
public class AutoTrimmerBlock extends MultiblockBlock {
    public static final MapCodec<AutoTrimmerBlock> CODEC = simpleCodec(AutoTrimmerBlock::new);

    public AutoTrimmerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected List<BlockPos> parts(BlockPos pos, Direction facing) {
        // One cell behind the front: facing NORTH puts the part at pos.south().
        return List.of(pos.relative(facing.getOpposite()));
    }

    @Override
    protected Block partBlock() {
        return Extract.AUTO_TRIMMER_PART.get();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AutoTrimmerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // createTickerHelper yields null when type is not the trimmer's type, so other block
        // entities get no ticker from here.
        if (level.isClientSide())
            return createTickerHelper(type, Extract.AUTO_TRIMMER_BE.get(), (l, p, s, be) -> {
                // The animation is stepped before the ambiance call within the same tick.
                be.clientAnimTick();
                MachineAmbiance.trimmer(l, p, s, be);
            });
        return createTickerHelper(type, Extract.AUTO_TRIMMER_BE.get(), (l, p, s, be) -> be.serverTick());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only a server player passes, so the client opens nothing itself and waits for the
        // server.
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof AutoTrimmerBlockEntity be)
            openMenu(sp, pos, (id, inv, p) -> new AutoTrimmerMenu(id, inv, be));
        // SUCCESS on the client, CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void dropContents(BlockEntity be, Consumer<ItemStack> drop) {
        // Any other block entity drops nothing through this path.
        if (be instanceof AutoTrimmerBlockEntity t) t.dropContents(drop);
    }
}
