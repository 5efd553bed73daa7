/*
 * Links one cell of the freezer multiblock to its controller, whose block entity getController
 * returns only if it is a FreezerBlockEntity, else null.
 */
package com.seltevio.block.entity;

import com.seltevio.Extract;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class FreezerPartBlockEntity extends MultiblockPartBlockEntity<FreezerBlockEntity> {
    public FreezerPartBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.FREEZER_PART_BE.get(), pos, state, FreezerBlockEntity.class);
    }
}
