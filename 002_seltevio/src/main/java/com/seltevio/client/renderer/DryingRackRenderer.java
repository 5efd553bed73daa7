package com.seltevio.client.renderer;

import com.seltevio.Extract;
import com.seltevio.block.entity.DryingRackBlockEntity;
import com.seltevio.client.Contenus;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.item.ItemStack;

// Affichage du hash sur le séchoir : un modèle par emplacement selon l'étape
// de séchage ; rien n'est dessiné pour un emplacement vide.
public class DryingRackRenderer implements BlockEntityRenderer<DryingRackBlockEntity> {

    public DryingRackRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(DryingRackBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Un tas par emplacement.
        for (int slot = 0; slot < DryingRackBlockEntity.SLOTS; slot++) {
            String stage = stage(blockEntity.getItemHandler().getStackInSlot(slot),
                    blockEntity.getDryProgress(slot));
            if (stage != null) {
                Contenus.dessiner("drying_rack_" + stage + "_" + slot, blockEntity.getBlockState(), poseStack, buffer, packedLight, packedOverlay);
            }
        }
    }

    // Étape d'après l'item et la progression : le hash mouillé passe de
    // « humide » à « ressuyé » à partir d'une progression de 600.
    // null si vide ou autre.
    private static String stage(ItemStack stack, int progress) {
        // Dry hash keeps a single "sec" model whatever its progress.
        if (stack.is(Extract.BUBBLE_HASH.get())) return "sec";
        if (stack.is(Extract.WET_BUBBLE_HASH.get())) {
            // The condition progress × 2 ≥ 1200 is equivalent to progress ≥ 600. For example, 599
            // still shows as "humide".
            return progress * 2 >= DryingRackBlockEntity.DRY_TIME ? "ressuye" : "humide";
        }
        return null;
    }
}
