/*
 * Registers the polinator as a single-cell machine with a PolinatorBlockEntity and a
 * PolinatorMenu. The server ticker runs the entity's serverTick. The client ticker only drives the
 * looping polinator sound through MachineSoundManager, gated on the entity's active flag. Using
 * the block opens the menu from the server side, and when the block is removed, dropContents lets
 * the entity hand its stored items to the supplied consumer.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.Extract;
import com.seltevio.block.entity.PolinatorBlockEntity;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.menu.PolinatorMenu;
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

/** Polinator: sift screen, flower and energy make dry-sift pollen. */
public class PolinatorBlock extends MachineBlock {
    public static final MapCodec<PolinatorBlock> CODEC = simpleCodec(PolinatorBlock::new);

    public PolinatorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PolinatorBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The active flag goes in once as a value and once as a method reference, so the sound
        // manager has both this tick's state and a way to read it again. The last argument is a
        // supplier that always yields 1.0.
        if (level.isClientSide())
            return createTickerHelper(type, Extract.POLINATOR_BE.get(), (l, p, s, be) ->
                    MachineSoundManager.tick(p, ModSounds.POLINATOR_LOOP.get(), be.isActive(), be::isActive, () -> 1.0));
        return createTickerHelper(type, Extract.POLINATOR_BE.get(), (l, p, s, be) -> be.serverTick());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The menu is bound to the entity found at the clicked cell. With no such entity, no menu
        // opens, but the click is still reported as handled on both sides.
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof PolinatorBlockEntity be)
            openMenu(sp, pos, (id, inv, p) -> new PolinatorMenu(id, inv, be));
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void dropContents(BlockEntity be, Consumer<ItemStack> drop) {
        // A block entity of another type is ignored, so nothing drops from it.
        if (be instanceof PolinatorBlockEntity m) m.dropContents(drop);
    }
}
