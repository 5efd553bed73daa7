/*
 * Links one cell of the IceOLatorIndustriel multiblock to its controller position; getController
 * yields an IceOLatorIndustrielBlockEntity there, or null.
 */
package com.seltevio.block.entity;

import com.seltevio.Extract;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class IceOLatorIndustrielPartBlockEntity extends MultiblockPartBlockEntity<IceOLatorIndustrielBlockEntity> {
    public IceOLatorIndustrielPartBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.ICE_O_LATOR_INDUSTRIEL_PART_BE.get(), pos, state, IceOLatorIndustrielBlockEntity.class);
    }
}
