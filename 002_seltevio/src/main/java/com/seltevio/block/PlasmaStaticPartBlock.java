/*
 * Concrete part cell of the plasma static. MultiblockPartBlock supplies its behaviour: forwarding
 * uses to the controller and breaking the whole machine. This class only adds its codec and a
 * PlasmaStaticPartBlockEntity, in which MultiblockBlock.setPlacedBy stores the controller position
 * when that entity is a MultiblockPartBlockEntity.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.block.entity.PlasmaStaticPartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class PlasmaStaticPartBlock extends MultiblockPartBlock {
    public static final MapCodec<PlasmaStaticPartBlock> CODEC = simpleCodec(PlasmaStaticPartBlock::new);

    public PlasmaStaticPartBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PlasmaStaticPartBlockEntity(pos, state);
    }
}
