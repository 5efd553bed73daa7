// Replacement for the crops mod (morefood_crops), which can't be had here: the crop's strain and fertilizer boost.
package com.crops.cannabis;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class CannabisCropBlockEntity extends BlockEntity {
    private StrainData strain = StrainData.DEFAULT;
    private boolean yieldBoosted;

    public CannabisCropBlockEntity(BlockPos pos, BlockState state) {
        super(Cannabis.PLANT_BE.get(), pos, state);
    }

    public StrainData getStrain() {
        return strain;
    }

    public void setStrain(StrainData strain) {
        this.strain = strain;
        setChanged();
    }

    public boolean isYieldBoosted() {
        return yieldBoosted;
    }

    public void setYieldBoosted(boolean yieldBoosted) {
        this.yieldBoosted = yieldBoosted;
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Color", strain.color());
        tag.putFloat("SativaLean", strain.sativaLean());
        tag.putString("Name", strain.name());
        tag.putBoolean("YieldBoosted", yieldBoosted);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Color")) strain = new StrainData(tag.getInt("Color"), tag.getFloat("SativaLean"), tag.getString("Name"));
        yieldBoosted = tag.getBoolean("YieldBoosted");
    }
}
