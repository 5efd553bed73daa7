/*
 * Registers the oscillating fan as a machine block without a menu: each placed block gets an
 * OscillatingFanBlockEntity, and getTicker picks a different ticker per side. On the client the
 * ticker only drives the looping fan sound through MachineSoundManager, keyed by position and
 * gated on the entity's powered flag. On the server it runs the entity's own serverTick.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.Extract;
import com.seltevio.block.entity.OscillatingFanBlockEntity;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Oscillating fan: no menu; its renderer turns head and blade from FACING while it is powered. */
public class OscillatingFanBlock extends MachineBlock {
    public static final MapCodec<OscillatingFanBlock> CODEC = simpleCodec(OscillatingFanBlock::new);

    public OscillatingFanBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new OscillatingFanBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The sound manager receives the powered flag twice: as this tick's value and as a method
        // reference it can read again later. The last argument is a supplier that always yields
        // 1.0.
        if (level.isClientSide())
            return createTickerHelper(type, Extract.OSCILLATING_FAN_BE.get(), (l, p, s, be) ->
                    MachineSoundManager.tick(p, ModSounds.OSCILLATING_FAN_LOOP.get(), be.isPowered(), be::isPowered, () -> 1.0));
        return createTickerHelper(type, Extract.OSCILLATING_FAN_BE.get(), (l, p, s, be) -> be.serverTick());
    }
}
