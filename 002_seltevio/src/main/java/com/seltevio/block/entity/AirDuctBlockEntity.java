package com.seltevio.block.entity;

import com.seltevio.Extract;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Air duct block entity; holds no state of its own. */
public class AirDuctBlockEntity extends BlockEntity {

    public AirDuctBlockEntity(BlockPos pos, BlockState state) {
        // Carries no data, so nothing is saved, loaded or synced beyond what the base class does.
        super(Extract.AIR_DUCT_BE.get(), pos, state);
    }
}
