/*
 * Links one cell of the PlasmaStatic multiblock to its controller; getController yields a
 * PlasmaStaticBlockEntity there, or null.
 */
package com.seltevio.block.entity;

import com.seltevio.Extract;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class PlasmaStaticPartBlockEntity extends MultiblockPartBlockEntity<PlasmaStaticBlockEntity> {
    public PlasmaStaticPartBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.PLASMA_STATIC_PART_BE.get(), pos, state, PlasmaStaticBlockEntity.class);
    }
}
