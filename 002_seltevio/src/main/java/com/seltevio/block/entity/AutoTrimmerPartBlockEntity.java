/*
 * Block entity for an auto trimmer part cell. It passes its registered type and
 * AutoTrimmerBlockEntity.class to MultiblockPartBlockEntity, which keeps the controller position
 * for this cell.
 */
package com.seltevio.block.entity;

import com.seltevio.Extract;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class AutoTrimmerPartBlockEntity extends MultiblockPartBlockEntity<AutoTrimmerBlockEntity> {
    public AutoTrimmerPartBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.AUTO_TRIMMER_PART_BE.get(), pos, state, AutoTrimmerBlockEntity.class);
    }
}
