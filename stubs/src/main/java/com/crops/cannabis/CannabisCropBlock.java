// Replacement for the crops mod (morefood_crops), which can't be had here: the cannabis crop (ages 0..7, strain from the seed).
package com.crops.cannabis;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class CannabisCropBlock extends CropBlock implements EntityBlock {
    public CannabisCropBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected ItemLike getBaseSeedId() {
        return Cannabis.GRAINES.get();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CannabisCropBlockEntity(pos, state);
    }

    /** Le plant prend la souche de la graine semee. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (level.getBlockEntity(pos) instanceof CannabisCropBlockEntity be) {
            be.setStrain(stack.getOrDefault(Cannabis.SOUCHE.get(), StrainData.DEFAULT));
        }
    }

    /** Mur, le plant pousse sa tete au-dessus. */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        if (isMaxAge(state) && level.isEmptyBlock(pos.above())) {
            level.setBlock(pos.above(), Cannabis.PLANT_HAUT.get().defaultBlockState(), Block.UPDATE_ALL);
        }
    }
}
