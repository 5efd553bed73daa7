package com.seltevio.infuseur.client;

import com.seltevio.infuseur.InfuseurBlock;
import com.seltevio.infuseur.InfuseurBlockEntity;
import com.seltevio.machine.client.RenduDeCuve;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Le rendu de l'infuseur : liquide, aromates, bulles et aiguille sont dessinés
 * sommet par sommet, en pixels 16 à l'intérieur du bloc ; le verre et le bouton
 * viennent de modèles.
 */
public class InfuseurRenderer implements BlockEntityRenderer<InfuseurBlockEntity> {

    // --- Géométrie en pixels 16, à lire comme sur la structure du bloc ---
    /** Rayon du liquide. 1,3 pixels, soit 2,6 de diamètre. */
    private static final float LIQUIDE_R = 1.3f;
    /**
     * The liquid runs from FOND_Y to FOND_Y + HAUTEUR, so from 4.8 to 12.2 pixels when the tube is
     * full.
     */
    private static final float FOND_Y = 4.8f;
    private static final float HAUTEUR = 7.4f;
    /** Côtés pour chaque cylindre. */
    private static final int SEGMENTS = 10;

    /** Le cadran : centre de l'aiguille et profondeur où elle se pose. */
    private static final float CADRAN_X = 5.5f;
    private static final float CADRAN_Y = 2.0f;
    private static final float CADRAN_Z = 1.55f;

    /** L'axe autour duquel tourne le bouton. */
    private static final float BOUTON_X = 11f;
    private static final float BOUTON_Y = 2f;

    public InfuseurRenderer(BlockEntityRendererProvider.Context contexte) {}

    @Override
    public void render(InfuseurBlockEntity be, float partiel, PoseStack pose,
                       MultiBufferSource tampons, int lumiere, int recouvrement) {
        // Without a level there is no game time for the animations, so nothing is drawn.
        if (be.getLevel() == null) return;
        // Adding the partial tick keeps the bobbing, rotation and bubbles smooth between two
        // ticks.
        float heure = be.getLevel().getGameTime() + partiel;

        pose.pushPose();
        // Tourne le tout selon l'orientation du bloc.
        Direction face = be.getBlockState().getValue(InfuseurBlock.FACING);
        // North is 0°; each other facing turns the whole drawing around the centre of the block,
        // so the pixel coordinates below are always read as if the block faced north.
        float degres = switch (face) {
            case EAST -> 270f;
            case SOUTH -> 180f;
            case WEST -> 90f;
            default -> 0f;
        };
        pose.translate(0.5, 0.0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(degres));
        pose.translate(-0.5, 0.0, -0.5);

        // Trois tubes.
        for (int i = 0; i < InfuseurBlockEntity.TUBES; i++) {
            tube(be, i, heure, pose, tampons, lumiere, recouvrement);
        }
        // Le verre et sa monture : le modèle dessiné, rendu en translucide.
        BakedModel verre = Minecraft.getInstance().getModelManager().getModel(InfuseurClient.TUBES);
        Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(
                pose.last(), tampons.getBuffer(RenderType.translucent()), be.getBlockState(),
                verre, 1f, 1f, 1f, lumiere, recouvrement, ModelData.EMPTY, RenderType.translucent());

        aiguille(be.temperature(), pose, tampons, lumiere);
        bouton(be.cran(), pose, tampons, lumiere, recouvrement, be);
        pose.popPose();
    }

    private static void tube(InfuseurBlockEntity be, int i, float heure,
                             PoseStack pose, MultiBufferSource tampons, int lumiere, int recouvrement) {
        InfuseurBlockEntity.Tube t = be.tube(i);
        float x = InfuseurBlock.TUBES_X[i];
        // Every tube is centred on z = 8, the middle of the block; only x differs from one tube to
        // another.
        float z = InfuseurBlock.TUBE_Z;
        float haut = FOND_Y;

        if (t.plein()) {
            haut = FOND_Y + HAUTEUR;
            cylindre(x, z, LIQUIDE_R, FOND_Y, haut, t.teinte(), pose, tampons, lumiere);
        }

        ItemStack aromate = t.aromate();
        if (!aromate.isEmpty()) {
            // L'aromate flotte dans le tube plein, sinon il repose au fond ; il tourne toujours
            float y = t.plein() ? 8.13f + 0.40f * (float) Math.sin(heure * 0.08f + i) : FOND_Y + 0.6f;
            pose.pushPose();
            pose.translate(x / 16f, y / 16f, z / 16f);
            // The 120° offset per tube keeps the three flavourings from showing the same side.
            pose.mulPose(Axis.YP.rotationDegrees(heure * 2f + i * 120f));
            pose.scale(0.16f, 0.16f, 0.16f);
            Minecraft.getInstance().getItemRenderer().renderStatic(aromate,
                    ItemDisplayContext.FIXED, lumiere, recouvrement, pose, tampons, null, i);
            pose.popPose();
        }

        // Des bulles dès 60°, plus nombreuses au-dessus de 100°.
        if (be.chauffe() && t.plein() && be.temperature() >= 60f && t.pret().isEmpty()) {
            bulles(x, z, heure, i, haut, pose, tampons, lumiere,
                    be.temperature() > 100f ? 7 : 4);
        }
    }

    /**
     * Un cylindre de {@link #SEGMENTS} côtés, couvercle compris, teinté par la couleur
     * donnée.
     */
    private static void cylindre(float cx, float cz, float r, float y0, float y1, int couleur,
                                 PoseStack pose, MultiBufferSource tampons, int lumiere) {
        TextureAtlasSprite image = sprite(InfuseurClient.LIQUIDE);
        VertexConsumer s = tampons.getBuffer(RenderType.translucent());
        PoseStack.Pose repere = pose.last();
        // Alpha 0xd8 : le liquide reste un peu transparent.
        int c = 0xd8000000 | (couleur & 0xffffff);

        for (int k = 0; k < SEGMENTS; k++) {
            double a0 = 2 * Math.PI * k / SEGMENTS;
            double a1 = 2 * Math.PI * (k + 1) / SEGMENTS;
            float x0 = cx + r * (float) Math.cos(a0), z0 = cz + r * (float) Math.sin(a0);
            float x1 = cx + r * (float) Math.cos(a1), z1 = cz + r * (float) Math.sin(a1);
            // The normal points to the middle of the segment, so each face is shaded flat.
            float nx = (float) Math.cos((a0 + a1) / 2);
            float nz = (float) Math.sin((a0 + a1) / 2);
            float u0 = k / (float) SEGMENTS, u1 = (k + 1) / (float) SEGMENTS;

            // Flanc, UV étiré en long
            sommet(s, repere, x0, y0, z0, image, u0, 1.0f, c, lumiere, nx, 0, nz);
            sommet(s, repere, x0, y1, z0, image, u0, 0.0f, c, lumiere, nx, 0, nz);
            sommet(s, repere, x1, y1, z1, image, u1, 0.0f, c, lumiere, nx, 0, nz);
            sommet(s, repere, x1, y0, z1, image, u1, 1.0f, c, lumiere, nx, 0, nz);

            // Couvercle : un triangle par segment, le centre au milieu de la texture.
            sommet(s, repere, cx, y1, cz, image, 0.5f, 0.5f, c, lumiere, 0, 1, 0);
            sommet(s, repere, x1, y1, z1, image, u1, 0.20f, c, lumiere, 0, 1, 0);
            sommet(s, repere, x0, y1, z0, image, u0, 0.20f, c, lumiere, 0, 1, 0);
            sommet(s, repere, cx, y1, cz, image, 0.5f, 0.5f, c, lumiere, 0, 1, 0);
        }
    }

    /** Des petits carrés en croix qui montent du fond vers la surface. */
    private static void bulles(float cx, float cz, float heure, int graine, float surface,
                               PoseStack pose, MultiBufferSource tampons, int lumiere, int nombre) {
        TextureAtlasSprite image = sprite(InfuseurClient.BULLE);
        VertexConsumer s = tampons.getBuffer(RenderType.translucent());
        PoseStack.Pose repere = pose.last();
        for (int k = 0; k < nombre; k++) {
            // Each bubble has its own phase between 0 and 1, shifted by k/nombre and by the tube;
            // it reaches 1 then goes back to 0, so it goes back to the bottom.
            float cycle = ((heure * 0.02f) + k / (float) nombre + graine * 0.37f) % 1f;
            // The bubble rises from 0.4 pixel above the bottom up to 0.2 pixel below the surface.
            float y = FOND_Y + 0.4f + cycle * (surface - FOND_Y - 0.6f);
            // A step of 2.4 radians per bubble spreads them around the tube without lining them
            // up.
            float a = k * 2.4f + graine;
            float x = cx + 0.7f * (float) Math.cos(a) + 0.15f * (float) Math.sin(heure * 0.3f + k);
            float z = cz + 0.7f * (float) Math.sin(a);
            float h = 0.22f + 0.12f * cycle;
            // Deux plans perpendiculaires suffisent à faire une croix
            for (int croix = 0; croix < 2; croix++) {
                float dx = croix == 0 ? h : 0, dz = croix == 0 ? 0 : h;
                for (int sens = 0; sens < 2; sens++) {
                    // Each plane is emitted twice, once per winding, to be seen from both sides.
                    float sx = sens == 0 ? 1 : -1;
                    sommet(s, repere, x - dx * sx, y - h, z - dz * sx, image, 0, 1, 0xffffffff, lumiere, 0, 0, 1);
                    sommet(s, repere, x + dx * sx, y - h, z + dz * sx, image, 1, 1, 0xffffffff, lumiere, 0, 0, 1);
                    sommet(s, repere, x + dx * sx, y + h, z + dz * sx, image, 1, 0, 0xffffffff, lumiere, 0, 0, 1);
                    sommet(s, repere, x - dx * sx, y + h, z - dz * sx, image, 0, 0, 0xffffffff, lumiere, 0, 0, 1);
                }
            }
        }
    }

    /**
     * L'aiguille du cadran : un quadrilatère fin qui, de 20° à 140°, balaie 240°
     * à partir de 210°.
     */
    private static void aiguille(float temperature, PoseStack pose, MultiBufferSource tampons, int lumiere) {
        // Beyond 20°–140° the needle stays stuck at its stops.
        float t = Math.max(20f, Math.min(140f, temperature));
        // For example 80° gives 210 − 60/120 × 240 = 90°, so the needle points straight up; 140°
        // gives −30°.
        double angle = Math.toRadians(210f - (t - 20f) / 120f * 240f);
        // The x axis is flipped because the dial is seen from the north face, where the block's x
        // increases toward the viewer's left.
        float dx = -(float) Math.cos(angle);     // x vers la droite sur la face nord
        float dy = (float) Math.sin(angle);
        float px = -dy * 0.09f, py = dx * 0.09f; // perpendiculaire, pour l'épaisseur
        float l = 1.15f;
        TextureAtlasSprite image = sprite(InfuseurClient.LIQUIDE);
        VertexConsumer s = tampons.getBuffer(RenderType.translucent());
        PoseStack.Pose repere = pose.last();
        // Rouge sombre, opaque.
        int c = 0xff8a1414;
        // The base is 0.18 pixel wide and the tip 0.3 times that, which gives a tapered needle.
        float[][] coins = {
                {CADRAN_X + px, CADRAN_Y + py},
                {CADRAN_X - px, CADRAN_Y - py},
                {CADRAN_X + dx * l - px * 0.3f, CADRAN_Y + dy * l - py * 0.3f},
                {CADRAN_X + dx * l + px * 0.3f, CADRAN_Y + dy * l + py * 0.3f},
        };
        // Deux faces : le même quadrilatère retourné, pour le voir des deux côtés
        for (int sens = 0; sens < 2; sens++) {
            for (int k = 0; k < 4; k++) {
                float[] p = coins[sens == 0 ? k : 3 - k];
                sommet(s, repere, p[0], p[1], CADRAN_Z, image, 0.5f, 0.5f, c, lumiere, 0, 0, -1);
            }
        }
    }

    /** Le bouton, tourné selon son cran. */
    private static void bouton(int cran, PoseStack pose, MultiBufferSource tampons, int lumiere, int recouvrement, InfuseurBlockEntity be) {
        pose.pushPose();
        // Rotation autour de l'axe du bouton.
        pose.translate(BOUTON_X / 16f, BOUTON_Y / 16f, 0);
        // Notch 1 is the rest position; each notch turns 55° in the negative direction around z.
        pose.mulPose(Axis.ZP.rotationDegrees((cran - 1) * -55f));
        pose.translate(-BOUTON_X / 16f, -BOUTON_Y / 16f, 0);
        // Le bouton est calé sur le modèle du bloc
        RenduDeCuve.modele(be.getBlockState(), InfuseurClient.BOUTON, pose, tampons, lumiere, recouvrement);
        pose.popPose();
    }

    private static TextureAtlasSprite sprite(ResourceLocation nom) {
        return Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(nom);
    }

    private static void sommet(VertexConsumer s, PoseStack.Pose repere, float x, float y, float z,
                               TextureAtlasSprite image, float u, float v,
                               int couleur, int lumiere, float nx, float ny, float nz) {
        s.addVertex(repere.pose(), x / 16f, y / 16f, z / 16f)
                .setColor(couleur)
                .setUv(image.getU(u), image.getV(v))
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(lumiere)
                .setNormal(repere, nx, ny, nz);
    }
}
