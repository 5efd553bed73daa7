/*
 * Block for the auto-trimmer's second cell; apart from its codec and its own block entity, all
 * behaviour comes from MultiblockPartBlock.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.block.entity.AutoTrimmerPartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class AutoTrimmerPartBlock extends MultiblockPartBlock {
    public static final MapCodec<AutoTrimmerPartBlock> CODEC = simpleCodec(AutoTrimmerPartBlock::new);

    public AutoTrimmerPartBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each part cell holds its own AutoTrimmerPartBlockEntity.
        return new AutoTrimmerPartBlockEntity(pos, state);
    }
}
