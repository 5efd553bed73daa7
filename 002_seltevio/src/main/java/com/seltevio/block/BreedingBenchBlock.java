/*
 * Builds on MachineBlock and overrides no ticker here, so this class adds no per-tick work for the
 * bench. It creates the BreedingBenchBlockEntity, opens the menu from the server through the
 * inherited openMenu, and passes item drops to the entity.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.block.entity.BreedingBenchBlockEntity;
import com.seltevio.menu.BreedingBenchMenu;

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

/** Breeding bench: one seed, whose strain is renamed from the screen. */
public class BreedingBenchBlock extends MachineBlock {
    public static final MapCodec<BreedingBenchBlock> CODEC = simpleCodec(BreedingBenchBlock::new);

    public BreedingBenchBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BreedingBenchBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client menu ignores the buffer; the seed reaches it through the slot sync.
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof BreedingBenchBlockEntity be)
            openMenu(sp, pos, (id, inv, p) -> new BreedingBenchMenu(id, inv, be));
        // SUCCESS on the client, CONSUME on the server; the client opens nothing itself.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void dropContents(BlockEntity be, Consumer<ItemStack> drop) {
        // Only a BreedingBenchBlockEntity drops anything; any other entity is ignored.
        if (be instanceof BreedingBenchBlockEntity m) m.dropContents(drop);
    }
}
