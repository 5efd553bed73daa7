/*
 * The item in the input slot and the press stage are turned into the name of a content model,
 * which Contenus.dessiner then draws in the block's frame. When neither the item nor the stage
 * yields a name, nothing is drawn.
 */
package com.seltevio.client.renderer;

import com.seltevio.Extract;
import com.seltevio.block.entity.HydraulicPressBlockEntity;
import com.seltevio.client.Contenus;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.item.ItemStack;

/**
 * Rendu dynamique de la presse : l'élément posé au slot 0 et l'étape de
 * pressage (bornée à 0..3) choisissent le contenu dessiné par {@link Contenus}.
 */
public class HydraulicPressRenderer implements BlockEntityRenderer<HydraulicPressBlockEntity> {

    public HydraulicPressRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(HydraulicPressBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        String contenu = contenu(be.getItemHandler().getStackInSlot(HydraulicPressBlockEntity.SLOT_INPUT), be.getPressStage());
        // Empty or unrecognised input yields null, so the frame is skipped.
        if (contenu == null) return;
        Contenus.dessiner(contenu, be.getBlockState(), pose, buffers, packedLight, packedOverlay);
    }

    private static String contenu(ItemStack input, int stage) {
        // Clamps the stage so the suffix stays between 0 and 3: -1 becomes 0 and 7 becomes 3.
        int s = Math.max(0, Math.min(stage, 3));
        // The checks run in order and the first item that matches decides the name.
        if (input.is(Extract.CANNABIS_POLLEN.get())) return "hydraulic_press_pollen_" + s;
        if (input.is(Extract.BUBBLE_HASH.get())) return "hydraulic_press_bubble_" + s;
        // The brick name has no stage suffix, so the stage has no effect for this item.
        if (input.is(Extract.HASH_BRICK.get())) return "hydraulic_press_brique";
        return null;
    }
}
