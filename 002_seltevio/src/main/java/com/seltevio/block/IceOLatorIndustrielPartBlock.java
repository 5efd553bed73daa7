/*
 * Fills the extra cells of the industrial ice-o-lator: a MultiblockPartBlock that gives each cell
 * an IceOLatorIndustrielPartBlockEntity, leaving the shared part behaviour to MultiblockPartBlock.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.block.entity.IceOLatorIndustrielPartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class IceOLatorIndustrielPartBlock extends MultiblockPartBlock {
    /**
     * Codec built from the block properties alone; codec() returns it.
     */
    public static final MapCodec<IceOLatorIndustrielPartBlock> CODEC = simpleCodec(IceOLatorIndustrielPartBlock::new);

    public IceOLatorIndustrielPartBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new IceOLatorIndustrielPartBlockEntity(pos, state);
    }
}
