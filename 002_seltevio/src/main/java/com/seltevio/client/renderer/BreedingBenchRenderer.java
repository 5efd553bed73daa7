/*
 * Draws the bench's seed model only while its seed slot holds an item, handing the block state
 * with the pose, buffers, light and overlay to Contenus.dessiner under the key
 * breeding_bench_graine.
 */
package com.seltevio.client.renderer;

import com.seltevio.block.entity.BreedingBenchBlockEntity;
import com.seltevio.client.Contenus;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/** Établi de croisement : la graine posée sur l'établi (SLOT_SEED) ; rien quand elle est vide. */
public class BreedingBenchRenderer implements BlockEntityRenderer<BreedingBenchBlockEntity> {

    /**
     * Nothing is taken from the context, since the drawing goes through the static Contenus
     * helper.
     */
    public BreedingBenchRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(BreedingBenchBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        if (be.getItemHandler().getStackInSlot(BreedingBenchBlockEntity.SLOT_SEED).isEmpty()) return;
        Contenus.dessiner("breeding_bench_graine", be.getBlockState(), pose, buffers, packedLight, packedOverlay);
    }
}
