/*
 * Fills the cell above an iron tank: a MultiblockPartBlock whose block entity is an
 * IronTankPartBlockEntity, leaving the part behaviour to MultiblockPartBlock.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.block.entity.IronTankPartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class IronTankPartBlock extends MultiblockPartBlock {
    /**
     * Codec from the block properties alone, returned by codec().
     */
    public static final MapCodec<IronTankPartBlock> CODEC = simpleCodec(IronTankPartBlock::new);

    public IronTankPartBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new IronTankPartBlockEntity(pos, state);
    }
}
