package com.seltevio.machine.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Outils de rendu partagés par les cuves : modèles, objets posés à plat,
 * disques texturés et petites aides d'animation.
 */
public final class RenduDeCuve {

    private RenduDeCuve() {
    }

    /** Émet un modèle cuit, en découpe (cutout), dans le repère courant. */
    public static void modele(BlockState etat, ModelResourceLocation nom, PoseStack pose, MultiBufferSource tampons,
                              int lumiere, int recouvrement) {
        BakedModel modele = Minecraft.getInstance().getModelManager().getModel(nom);
        Minecraft.getInstance().getBlockRenderer().getModelRenderer()
                .renderModel(pose.last(), tampons.getBuffer(RenderType.cutout()), etat, modele,
                        1f, 1f, 1f, lumiere, recouvrement, ModelData.EMPTY, RenderType.cutout());
    }

    /** Répand {@code entres} objets à plat autour de l'axe du bloc, entre les rayons
     *  {@code r0} et {@code r1} et à la hauteur {@code hautEnPixels} (en seizièmes),
     *  en spirale (angle d'or) sur trois légers étages. */
    public static void fruits(List<ItemStack> pile, int entres, float echelle, float hautEnPixels, float r0, float r1,
                              PoseStack pose, MultiBufferSource tampons, int lumiere, int recouvrement) {
        // An empty list would make the modulo below divide by zero, so it returns before drawing
        // anything.
        if (pile.isEmpty() || entres <= 0) return;
        ItemRenderer rendu = Minecraft.getInstance().getItemRenderer();
        for (int k = 0; k < entres; k++) {
            // Stacks are reused in turn when entres exceeds the list size, so three stacks and
            // seven items repeat in the order 0,1,2,0,1,2,0.
            ItemStack s = pile.get(k % pile.size());
            // Consecutive items are about 137.5 degrees apart (the golden angle, 2.399 rad), so
            // the items fan out around the axis instead of lining up.
            double angle = k * 2.399;
            // The fractional part of k*0.618 spreads radii evenly between r0 and r1; e.g. with
            // r0=2 and r1=6, k=1 gives 2+4*0.618 ≈ 4.47 px, or about 0.28 of a block.
            double distance = (r0 + (r1 - r0) * ((k * 0.618) % 1.0)) / 16.0;
            pose.pushPose();
            // The height steps by k%3 quarter-pixels, giving three layers (0, 0.25, 0.5 px) so
            // overlapping flat items do not z-fight.
            pose.translate(0.5 + Math.cos(angle) * distance, (hautEnPixels + (k % 3) * 0.25) / 16.0,
                    0.5 + Math.sin(angle) * distance);
            pose.mulPose(Axis.YP.rotationDegrees((float) Math.toDegrees(angle)));
            pose.mulPose(Axis.XP.rotationDegrees(90f)); // À plat.
            float v = 0.24f * echelle;
            pose.scale(v, v, v);
            // Passing k as the seed gives each copy a stable variation from one frame to the next.
            rendu.renderStatic(s, ItemDisplayContext.FIXED, lumiere, recouvrement, pose, tampons, null, k);
            pose.popPose();
        }
    }

    /** Disque horizontal translucide centré sur le bloc, hauteur et rayon en pixels ;
     *  la texture y est tournée de {@code angleSpiralDegres}. */
    public static void disque(ResourceLocation texture, float hauteurPx, float rayonPx,
                              int couleurArgb, float alpha, float angleSpiralDegres,
                              PoseStack pose, MultiBufferSource tampons, int lumiere) {
        TextureAtlasSprite image = Minecraft.getInstance()
                .getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(texture);
        VertexConsumer s = tampons.getBuffer(RenderType.translucent());
        PoseStack.Pose repere = pose.last();
        // Alpha is clamped to [0,1] before scaling to 0–255, so out-of-range values cannot spill
        // into the colour bits; the alpha byte of couleurArgb is ignored.
        int c = ((int) (Math.max(0f, Math.min(1f, alpha)) * 255f) << 24) | (couleurArgb & 0xFFFFFF);
        float r = rayonPx / 16f, yy = hauteurPx / 16f;
        int segments = 28;
        double decalage = Math.toRadians(angleSpiralDegres);
        for (int i = 0; i < segments; i++) {
            double a0 = 2 * Math.PI * i / segments, a1 = 2 * Math.PI * (i + 1) / segments;
            float x0 = 0.5f + r * (float) Math.cos(a0), z0 = 0.5f + r * (float) Math.sin(a0);
            float x1 = 0.5f + r * (float) Math.cos(a1), z1 = 0.5f + r * (float) Math.sin(a1);
            // UVs follow the same angles plus the offset, mapping the texture's inscribed circle
            // onto the disc; shifting decalage over time turns the texture without moving the
            // geometry.
            float u0 = 0.5f + 0.5f * (float) Math.cos(a0 + decalage), v0 = 0.5f + 0.5f * (float) Math.sin(a0 + decalage);
            float u1 = 0.5f + 0.5f * (float) Math.cos(a1 + decalage), v1 = 0.5f + 0.5f * (float) Math.sin(a1 + decalage);
            // Quad dégénéré (centre répété) : un triangle par segment.
            sommet(s, repere, 0.5f, yy, 0.5f, image, 0.5f, 0.5f, c, lumiere);
            // Vertices run centre, a1, a0, which sets the winding so the face points upward under
            // back-face culling.
            sommet(s, repere, x1, yy, z1, image, u1, v1, c, lumiere);
            sommet(s, repere, x0, yy, z0, image, u0, v0, c, lumiere);
            sommet(s, repere, 0.5f, yy, 0.5f, image, 0.5f, 0.5f, c, lumiere);
        }
    }

    private static void sommet(VertexConsumer s, PoseStack.Pose repere, float x, float y, float z,
                               TextureAtlasSprite image, float u, float v, int couleur, int lumiere) {
        s.addVertex(repere.pose(), x, y, z).setColor(couleur).setUv(image.getU(u), image.getV(v))
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(lumiere).setNormal(repere, 0f, 1f, 0f);
    }

    /** Interpolation douce (smoothstep) de {@code t} entre {@code de} et {@code a}, bornée à [0, 1]. */
    public static float lisse(float t, float de, float a) {
        // If de equals a, the division gives infinity or NaN; NaN passes through max and min
        // unchanged.
        float x = Math.max(0f, Math.min(1f, (t - de) / (a - de)));
        return x * x * (3f - 2f * x);
    }

    /** Angle qui avance avec le temps écoulé tant que la machine tourne,
     *  et reste figé sinon. */
    public static final class Rotation {
        private float angle;
        private float derniere = -1f;

        public float avancer(float maintenant, boolean tourne, float degresParTick) {
            // Only the time difference is accumulated, so the angle stays unchanged while stopped
            // and starting again causes no jump; the first call only records the time, because
            // derniere starts at -1. The modulo keeps the angle within (-360, 360).
            if (derniere >= 0f && tourne) angle = (angle + (maintenant - derniere) * degresParTick) % 360f;
            derniere = maintenant;
            return angle;
        }
    }
}
