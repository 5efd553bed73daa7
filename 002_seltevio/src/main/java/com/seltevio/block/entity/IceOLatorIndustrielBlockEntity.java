package com.seltevio.block.entity;

import com.seltevio.Extract;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Le modele INDUSTRIEL de l'IceOLator : meme machine que le modele maison, mais avec le reglage
 * {@link IceOLatorBlockEntity.Reglage#INDUSTRIEL}.
 */
public class IceOLatorIndustrielBlockEntity extends IceOLatorBlockEntity {

    /**
     * Only the block entity type and the INDUSTRIEL Reglage differ; all behaviour is inherited.
     */
    public IceOLatorIndustrielBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.ICE_O_LATOR_INDUSTRIEL_BE.get(), pos, state, IceOLatorBlockEntity.Reglage.INDUSTRIEL);
    }
}
