/*
 * Registers the vacuum culture chamber as a single-cell machine with a
 * VacuumCultureChamberBlockEntity and a VacuumCultureChamberMenu. Each client tick first advances
 * the entity's door animation and then runs the culture chamber ambiance for that position. Each
 * server tick runs serverTick. Using the block opens the menu for a server player, bound to the
 * clicked entity, and breaking it lets the entity drop its contents.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.Extract;
import com.seltevio.block.entity.VacuumCultureChamberBlockEntity;
import com.seltevio.client.MachineAmbiance;
import com.seltevio.menu.VacuumCultureChamberMenu;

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

/** Vacuum culture chamber: petri dish becomes yeast under vacuum; its door animates on the client. */
public class VacuumCultureChamberBlock extends MachineBlock {
    public static final MapCodec<VacuumCultureChamberBlock> CODEC = simpleCodec(VacuumCultureChamberBlock::new);

    public VacuumCultureChamberBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new VacuumCultureChamberBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide())
            return createTickerHelper(type, Extract.VACUUM_CULTURE_CHAMBER_BE.get(), (l, p, s, be) -> {
                // The door is advanced before the ambiance call within the same client tick.
                // Neither runs on the server, whose ticker only calls serverTick.
                be.clientDoorTick();
                MachineAmbiance.cultureChamber(p, be);
            });
        return createTickerHelper(type, Extract.VACUUM_CULTURE_CHAMBER_BE.get(), (l, p, s, be) -> be.serverTick());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The check also covers a missing or foreign entity. Either way, sidedSuccess reports
        // SUCCESS on the client and CONSUME on the server.
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof VacuumCultureChamberBlockEntity be)
            openMenu(sp, pos, (id, inv, p) -> new VacuumCultureChamberMenu(id, inv, be));
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void dropContents(BlockEntity be, Consumer<ItemStack> drop) {
        // Only a culture chamber entity drops anything.
        if (be instanceof VacuumCultureChamberBlockEntity m) m.dropContents(drop);
    }
}
