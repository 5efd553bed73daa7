/*
 * Places a vacuum pump block backed by a VacuumPumpBlockEntity and returns a different ticker on
 * each side. On the client, the ticker drives the looping pump sound through MachineSoundManager.
 * On the server, it runs the entity's serverTick. Both tickers do nothing for a block entity of
 * any other type.
 */
package com.seltevio.block;

import com.seltevio.block.entity.VacuumPumpBlockEntity;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Vacuum pump block, backed by a {@link VacuumPumpBlockEntity}. */
public class VacuumPumpBlock extends Block implements EntityBlock {

    public VacuumPumpBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new VacuumPumpBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Client side plays the pump loop while the pump is connected to power.
        if (level.isClientSide()) {
            return (lvl, pos, st, be) -> {
                if (be instanceof VacuumPumpBlockEntity pump) {
                    // The powered flag is passed twice: once as its value for this tick, and once
                    // as a supplier that re-reads it from the entity. The last supplier always
                    // yields 1.0.
                    MachineSoundManager.tick(pos, ModSounds.VACUUM_PUMP_LOOP.get(),
                            pump.isConnectedToPower(), pump::isConnectedToPower, () -> 1.0);
                }
            };
        }
        return (lvl, pos, st, be) -> {
            // All server logic lives in the entity; the pattern match skips a mismatched entity
            // instead of casting it.
            if (be instanceof VacuumPumpBlockEntity pump) pump.serverTick();
        };
    }
}
