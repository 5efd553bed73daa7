package com.seltevio.client.renderer;

import com.seltevio.block.GrowLampBlock;
import com.seltevio.block.entity.GrowLampBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

/**
 * Halo lumineux sous un grow lamp allumé — APPARENCE FIXE, teinte seule
 * selon le modèle (HPS = ambre chaud, LED = blanc bleuté).
 *
 * Géométrie : cône DROIT (évasement régulier, rayon 0,28→0,95 sur 5 crans),
 * alpha dégressive vers le bas. Rendu via RenderType.beaconBeam. Un
 * couvercle optique (quad horizontal) ferme le haut du cône.
 */
public class GrowLampRenderer implements BlockEntityRenderer<GrowLampBlockEntity> {

    private static final int HPS_TINT = 0xFFB347; // ambre chaud
    private static final int LED_TINT = 0xDCE8FF; // blanc pur / bleuté

    private static final float CONE_DROP = 3.0f; // étendue verticale sous la lampe
    private static final float LENS_RADIUS = 0.28f;
    private static final float FLOOR_RADIUS = 0.95f;
    private static final int RINGS = 5;

    // alpha max aux crans (plus appuyé près de la lampe)
    private static final float PEAK_ALPHA = 0.34f;
    // altitude de la lentille
    private static final float LENS_Y = 0.06f;

    /** Texture du halo. */
    private static final ResourceLocation GLOW = ResourceLocation.fromNamespaceAndPath(
            "morefood_extract", "textures/block/grow_lamp_glow.png");

    public GrowLampRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void render(GrowLampBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        BlockState bs = be.getBlockState();
        // Nothing is drawn unless the state has the LIT property and it is true.
        if (!bs.hasProperty(GrowLampBlock.LIT) || !bs.getValue(GrowLampBlock.LIT)) return;

        int tint = (be.getLampType() == GrowLampBlockEntity.LampType.HPS)
                ? HPS_TINT : LED_TINT;
        float peak = PEAK_ALPHA;

        VertexConsumer vc = buffers.getBuffer(RenderType.beaconBeam(GLOW, true));
        Matrix4f m = pose.last().pose();

        for (int i = 0; i < RINGS; i++) {
            float t0 = (float) i / RINGS;
            float t1 = (float) (i + 1) / RINGS;
            // Alpha falls off quadratically with depth. For ring 0, t0 is 0 and alpha is 0.34; for
            // ring 1, t0 is 0.2 and alpha is 0.34·0.64 ≈ 0.218, which is 56/255.
            float glowA = peak * (1f - t0) * (1f - t0);
            float glowB = peak * (1f - t1) * (1f - t1);
            // The cone goes down three blocks below the lens; each ring spans 0.6 blocks in height
            // and the radius grows by 0.134.
            float y0 = LENS_Y - CONE_DROP * t0;
            float y1 = LENS_Y - CONE_DROP * t1;
            float rad0 = LENS_RADIUS + (FLOOR_RADIUS - LENS_RADIUS) * t0;
            float rad1 = LENS_RADIUS + (FLOOR_RADIUS - LENS_RADIUS) * t1;
            int alpha0 = Math.round(255f * glowA);
            int alpha1 = Math.round(255f * glowB);
            band(vc, m, pose, tint, y0, y1, rad0, rad1, alpha0, alpha1, packedOverlay);
        }

        // couvercle optique — quad horizontal au niveau de la lentille
        int topAlpha = Math.round(255f * peak * 1.6f);
        lens(vc, m, pose, tint, topAlpha, packedOverlay);
    }

    /** Bande conique droite (4 faces latérales), alpha a0 en haut et a1 en bas. */
    private void band(VertexConsumer vc, Matrix4f m, PoseStack pose, int tint,
                      float y0, float y1, float r0, float r1, int a0, int a1, int ol) {
        // The cone is centred on the block at (0.5, 0.5); sides 0 and 1 are faces at +Z and −Z,
        // and sides 2 and 3 are faces at +X and −X.
        float c = 0.5f;
        for (int side = 0; side < 4; side++) {
            boolean alongX = (side < 2);
            float s = (side % 2 == 0) ? 1f : -1f;
            float x00, z00, x01, z01, x10, z10, x11, z11;
            if (alongX) {
                x00 = c - r0; z00 = c + r0 * s;
                x01 = c + r0; z01 = c + r0 * s;
                x10 = c - r1; z10 = c + r1 * s;
                x11 = c + r1; z11 = c + r1 * s;
            } else {
                x00 = c + r0 * s; z00 = c - r0;
                x01 = c + r0 * s; z01 = c + r0;
                x10 = c + r1 * s; z10 = c - r1;
                x11 = c + r1 * s; z11 = c + r1;
            }
            // The first two vertices sit on the y0 ring with alpha a0, and the last two on the y1
            // ring with alpha a1, so alpha is interpolated across each band.
            vertex(vc, m, pose, x00, y0, z00, 0f, 0f, tint, a0, ol);
            vertex(vc, m, pose, x01, y0, z01, 1f, 0f, tint, a0, ol);
            vertex(vc, m, pose, x11, y1, z11, 1f, 1f, tint, a1, ol);
            vertex(vc, m, pose, x10, y1, z10, 0f, 1f, tint, a1, ol);
        }
    }

    /** Couvercle optique plat centré sur la lampe (s'arrête au rayon de lentille). */
    private void lens(VertexConsumer vc, Matrix4f m, PoseStack pose, int tint, int a, int ol) {
        float c = 0.5f, r = LENS_RADIUS, y = LENS_Y;
        float x0 = c - r, x1 = c + r, z0 = c - r, z1 = c + r;
        vertex(vc, m, pose, x0, y, z0, 0f, 0f, tint, a, ol);
        vertex(vc, m, pose, x0, y, z1, 0f, 1f, tint, a, ol);
        vertex(vc, m, pose, x1, y, z1, 1f, 1f, tint, a, ol);
        vertex(vc, m, pose, x1, y, z0, 1f, 0f, tint, a, ol);
    }

    private void vertex(VertexConsumer vc, Matrix4f m, PoseStack pose,
                        float x, float y, float z, float u, float v,
                        int tint, int a, int ol) {
        // The tint is split from 0xRRGGBB into channels, and alpha is clamped to 0..255.
        int r = (tint >> 16) & 0xFF;
        int g = (tint >> 8) & 0xFF;
        int b = tint & 0xFF;
        // Full-bright light 0x00F000F0 makes the halo ignore the surrounding light level.
        vc.addVertex(m, x, y, z)
                .setColor(r, g, b, Math.max(0, Math.min(255, a)))
                .setUv(u, v)
                .setOverlay(ol)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(pose.last(), 0f, 1f, 0f);
    }
}
