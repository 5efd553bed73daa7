package com.seltevio.client.renderer;

import com.seltevio.block.entity.BHOExtractorBlockEntity;
import com.seltevio.client.Contenus;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.Mth;

// L'extracteur BHO en marche : dessine la charge, le plat, l'huile dont le
// niveau suit l'avancement, et une goutte qui tombe toutes les 16 ticks.
public class BHOExtractorRenderer implements BlockEntityRenderer<BHOExtractorBlockEntity> {
    private static final float PX = 1 / 16f;

    // Surface de l'huile en pixels : POOL_BASE + POOL_DEPTH × niveau ; le
    // niveau part de POOL_MIN au démarrage.
    private static final float POOL_BASE = 0.25f;
    private static final float POOL_DEPTH = 0.6f;
    private static final float POOL_MIN = 0.15f;

    // Point le plus bas de la chute de la goutte, en pixels.
    private static final float DROP_BOTTOM = 3.415f;
    private static final int DROP_TICKS = 16;

    public BHOExtractorRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(BHOExtractorBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (!blockEntity.isRunning()) {
            return;
        }

        var blockState = blockEntity.getBlockState();
        // La charge et le plat, fixes pendant l'extraction.
        Contenus.dessiner("bho_extractor_charge", blockState, poseStack, buffer, packedLight, packedOverlay);
        Contenus.dessiner("bho_extractor_plat", blockState, poseStack, buffer, packedLight, packedOverlay);

        // A max progress of 0 or less gives a progress of 0, which avoids a division by zero. The
        // ratio is clamped to [0, 1].
        float progress = blockEntity.getMaxProgress() > 0
                ? Mth.clamp((float) blockEntity.getProgress() / blockEntity.getMaxProgress(), 0.0f, 1.0f)
                : 0.0f;
        // The oil level rises from 0.15 to 1. For example, at 50 % progress the level is 0.575.
        float level = Mth.lerp(progress, POOL_MIN, 1.0f);

        // Hauteur de l'huile : scale en Y autour de la face inférieure,
        // proportionnel au niveau.
        poseStack.pushPose();
        // The translations around the scale fix the 1/16-block plane (one pixel) so the oil
        // surface rises from that height.
        poseStack.translate(0.0, 0.015625, 0.0);
        poseStack.scale(1.0f, level, 1.0f);
        poseStack.translate(0.0, -0.015625, 0.0);
        Contenus.dessiner("bho_extractor_huile", blockState, poseStack, buffer, packedLight, packedOverlay);
        poseStack.popPose();

        // Goutte tombante : toutes les 16 ticks elle accélère (chute en x²)
        // jusqu'à la surface de l'huile.
        long gameTime = blockEntity.getLevel() != null ? blockEntity.getLevel().getGameTime() : 0L;
        // phase runs from 0 to 1 over each 16-tick cycle and is smoothed by partialTick. When
        // there is no level, the time is treated as 0.
        float phase = ((gameTime % DROP_TICKS) + partialTick) / DROP_TICKS;
        // Avant 40 % du cycle, la goutte reste suspendue.
        float impact = 0.40f;
        // fall goes from 0 to 1 over the last 60 % of the cycle. For example, phase 0.7 gives fall
        // 0.5, so the drop has covered a quarter of its distance.
        float fall = phase < impact ? 0.0f : (phase - impact) / (1.0f - impact);
        // This is the distance in pixels down to the oil surface. For example, at level 1 it is
        // 3.415 - 0.85 = 2.565 px.
        float drop = DROP_BOTTOM - (POOL_BASE + POOL_DEPTH * level);

        poseStack.pushPose();
        poseStack.translate(0.0, -drop * fall * fall * PX, 0.0);
        Contenus.dessiner("bho_extractor_goutte", blockState, poseStack, buffer, packedLight, packedOverlay);
        poseStack.popPose();
    }
}
