/*
 * Links one cell of the iron tank multiblock to its controller; getController yields an
 * IronTankBlockEntity there, or null.
 */
package com.seltevio.block.entity;

import com.seltevio.Extract;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class IronTankPartBlockEntity extends MultiblockPartBlockEntity<IronTankBlockEntity> {
    public IronTankPartBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.IRON_TANK_PART_BE.get(), pos, state, IronTankBlockEntity.class);
    }
}
