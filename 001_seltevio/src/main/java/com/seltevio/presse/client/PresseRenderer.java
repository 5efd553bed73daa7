package com.seltevio.presse.client;

import com.seltevio.presse.PresseBlock;
import com.seltevio.presse.PresseBlockEntity;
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
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.fluids.FluidStack;

/** Rendu spécial de la presse à huile : manivelle qui tourne, olives dans la trémie, huile dans le bocal. */
public class PresseRenderer implements BlockEntityRenderer<PresseBlockEntity> {

    /** Axe de rotation de la manivelle, en fraction du bloc. */
    private static final float AXE_Y = 9.0f / 16f;
    /**
     * Rotation axis lies on the block's X edge; only Y and Z move, and the pivot shifts by AXE_Y
     * and AXE_Z before the X rotation and back after it.
     */
    private static final float AXE_Z = 0.5f;

    /** Durée d'un quart de tour, en ticks. */
    private static final float TICKS_PAR_QUART = 5.0f;
    /** Vitesse du moteur : 90° par quart de 5 ticks = 18°/tick. */
    private static final float DEGRES_PAR_TICK_MOTEUR = 90f / TICKS_PAR_QUART;

    // Zone intérieure de la trémie (col du bloc, du fond au sommet), en pixels.
    private static final float TREMIE_X0 = 6.5f;
    private static final float TREMIE_X1 = 11.5f;
    private static final float TREMIE_Z0 = 5f;
    private static final float TREMIE_Z1 = 11f;
    private static final float TREMIE_FOND = 12.6f;
    private static final float TREMIE_HAUT = 15.6f;

    // Intérieur du bocal : emprise et hauteurs d'huile, en pixels.
    private static final float BOCAL_X0 = 5.8f;
    private static final float BOCAL_X1 = 10.2f;
    private static final float BOCAL_Z0 = 0.8f;
    private static final float BOCAL_Z1 = 4.7f;
    private static final float BOCAL_FOND = 5.1f;
    private static final float BOCAL_HAUT = 8.7f;

    public PresseRenderer(BlockEntityRendererProvider.Context contexte) {
    }

    @Override
    public void render(PresseBlockEntity presse, float partiel, PoseStack pose,
                       MultiBufferSource tampons, int lumiere, int recouvrement) {
        if (presse.getLevel() == null) return;
        pose.pushPose();

        // Même orientation que le modèle de bloc.
        Direction face = presse.getBlockState().getValue(PresseBlock.FACING);
        // Degrees about the vertical axis that line the renderer up with the block model. NORTH is
        // the reference. Any other facing value falls back to 0.
        float rotation = switch (face) {
            case NORTH -> 0f;
            case SOUTH -> 180f;
            case EAST -> 270f;
            case WEST -> 90f;
            default -> 0f;
        };
        // Rotate about the block's centre (0.5, 0.5) rather than its corner, so the turned
        // geometry stays inside the block.
        pose.translate(0.5, 0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(rotation));
        pose.translate(-0.5, 0, -0.5);

        rendreManivelle(presse, partiel, pose, tampons, lumiere, recouvrement);
        rendreGraines(presse, pose, tampons, lumiere);
        rendreHuile(presse, pose, tampons, lumiere);

        pose.popPose();
    }

    // ---- Manivelle ----

    private void rendreManivelle(PresseBlockEntity presse, float partiel, PoseStack pose,
                                 MultiBufferSource tampons, int lumiere, int recouvrement) {
        // Adding the partial tick gives a smooth angle between two game ticks. It is added once the
        // game time is made small (modulo, or less the last quarter), so the float keeps it.
        long heure = presse.getLevel().getGameTime();
        float angle;
        if (presse.auMoteur()) {
            // Motor mode spins continuously from game time, taken modulo 360 ticks (a whole number
            // of turns). For example, tick 100 gives 1800 degrees, reduced modulo 360 below.
            angle = (heure % 360L + partiel) * DEGRES_PAR_TICK_MOTEUR;
        } else {
            // A la main : 90° en TICKS_PAR_QUART ticks, animés en smoothstep (accélération douce,
            // décélération douce).
            float t = Math.min(1f, Math.max(0f, (heure - presse.dernierQuart() + partiel) / TICKS_PAR_QUART));
            // Smoothstep gives t=0.5 -> 0.5 and t=0.25 -> 0.15625, with zero slope at both ends.
            float doux = t * t * (3f - 2f * t);
            // The quarter already counted by quarts() is replayed from the previous position. With
            // quarts()=3 and doux=0.5 the angle is 225 degrees.
            angle = (presse.quarts() - 1 + doux) * 90f;
        }
        pose.pushPose();
        pose.translate(0, AXE_Y, AXE_Z);
        // Negated so the handle turns the way the model expects. The modulo keeps the float small
        // despite a growing game time.
        pose.mulPose(Axis.XP.rotationDegrees(-(angle % 360f)));
        pose.translate(0, -AXE_Y, -AXE_Z);
        BakedModel modele = Minecraft.getInstance().getModelManager().getModel(PresseClient.MANIVELLE);
        Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(
                pose.last(), tampons.getBuffer(RenderType.cutout()),
                presse.getBlockState(), modele, 1f, 1f, 1f, lumiere, recouvrement,
                ModelData.EMPTY, RenderType.cutout());
        pose.popPose();
    }

    // ---- Olives / graines dans la trémie ----

    private void rendreGraines(PresseBlockEntity presse, PoseStack pose,
                               MultiBufferSource tampons, int lumiere) {
        // An empty hopper draws nothing, so no sprite or buffer is fetched.
        int nombre = presse.nombreDeGraines();
        if (nombre <= 0) return;
        // A full 64-item stack fills the 3 pixels between TREMIE_FOND and TREMIE_HAUT. With 32
        // items the surface sits at 14.1. Above 64 items it would pass the top.
        float part = nombre / (float) PresseBlockEntity.GRAINES_MAX;
        float y = TREMIE_FOND + 3f * part;
        TextureAtlasSprite image = sprite(presse.tremie().is(PresseBlockEntity.OLIVES) ? PresseClient.OLIVES
                : presse.tremie().is(PresseBlockEntity.NOIX_DE_COCO) ? PresseClient.COCO : PresseClient.GRAINES);
        VertexConsumer s = tampons.getBuffer(RenderType.cutout());
        dessus(s, pose.last(), TREMIE_X0, TREMIE_X1, y, TREMIE_Z0, TREMIE_Z1, image, 0xFFFFFFFF, lumiere);
    }

    // ---- Huile dans le bocal ----

    private void rendreHuile(PresseBlockEntity presse, PoseStack pose,
                             MultiBufferSource tampons, int lumiere) {
        FluidStack contenu = presse.huile();
        if (contenu.isEmpty()) return;
        // The 4000 mB level matches BOCAL_HAUT. With 2000 mB the surface is at 5.1 + 3.6*0.5 = 6.9
        // pixels.
        float part = contenu.getAmount() / (float) PresseBlockEntity.CAPACITE_HUILE;
        // A floor of 5% keeps a tiny amount visible as a thin layer instead of a flat quad on the
        // bottom.
        float y = BOCAL_FOND + (BOCAL_HAUT - BOCAL_FOND) * Math.max(0.05f, part);

        IClientFluidTypeExtensions fluide = IClientFluidTypeExtensions.of(contenu.getFluid());
        TextureAtlasSprite image = sprite(fluide.getStillTexture(contenu));
        // The translucent layer is used so that fluids with alpha blend through the glass.
        VertexConsumer s = tampons.getBuffer(RenderType.translucent());
        PoseStack.Pose repere = pose.last();
        int couleur = 0xFFFFFFFF;
        dessus(s, repere, BOCAL_X0, BOCAL_X1, y, BOCAL_Z0, BOCAL_Z1, image, couleur, lumiere);
        // 4 faces latérales, du fond du bocal jusqu'à la surface de l'huile.
        cote(s, repere, BOCAL_X0, BOCAL_Z0, BOCAL_X1, BOCAL_Z0, BOCAL_FOND, y, image, couleur, lumiere, 0f, -1f);
        cote(s, repere, BOCAL_X1, BOCAL_Z1, BOCAL_X0, BOCAL_Z1, BOCAL_FOND, y, image, couleur, lumiere, 0f, 1f);
        // Each side runs from a to b, and the corner order plus the normal (nx, nz) picks the face
        // pointing outwards.
        cote(s, repere, BOCAL_X0, BOCAL_Z1, BOCAL_X0, BOCAL_Z0, BOCAL_FOND, y, image, couleur, lumiere, -1f, 0f);
        cote(s, repere, BOCAL_X1, BOCAL_Z0, BOCAL_X1, BOCAL_Z1, BOCAL_FOND, y, image, couleur, lumiere, 1f, 0f);
    }

    // ---- Géométrie (coordonnées en pixels, converties en blocs ici) ----

    private static TextureAtlasSprite sprite(ResourceLocation nom) {
        return Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(nom);
    }

    /** Carré horizontal vu du haut (face supérieure). */
    private static void dessus(VertexConsumer s, PoseStack.Pose r, float x0, float x1, float y,
                               float z0, float z1, TextureAtlasSprite image, int color, int light) {
        // UVs come from the pixel position, so the texture stays aligned with the block grid
        // whatever the size of the area.
        float u0 = image.getU(x0 / 16f), u1 = image.getU(x1 / 16f);
        float v0 = image.getV(z0 / 16f), v1 = image.getV(z1 / 16f);
        sommet(s, r, x0, y, z0, u0, v0, color, light, 0f, 1f, 0f);
        sommet(s, r, x0, y, z1, u0, v1, color, light, 0f, 1f, 0f);
        sommet(s, r, x1, y, z1, u1, v1, color, light, 0f, 1f, 0f);
        sommet(s, r, x1, y, z0, u1, v0, color, light, 0f, 1f, 0f);
    }

    /** Face latérale verticale entre (xa, za) et (xb, zb), du fond (y0) à la surface (y1). */
    private static void cote(VertexConsumer s, PoseStack.Pose r, float xa, float za, float xb, float zb,
                             float y0, float y1, TextureAtlasSprite image, int color, int light, float nx, float nz) {
        float long0 = 0;
        // Only one of the X or Z deltas is non-zero for an axis-aligned side, so this sum is the
        // side's length. For 5.8 -> 10.2 it is 4.4/16.
        float long1 = Math.abs(xb - xa + (zb - za)) / 16f;
        // V is measured from the top of the block: y1=8.7 gives V at 7.3/16, so the texture lines
        // up with the block face.
        float v0 = image.getV((16f - y1) / 16f);
        float v1 = image.getV((16f - y0) / 16f);
        sommet(s, r, xa, y1, za, image.getU(long0), v0, color, light, nx, 0f, nz);
        sommet(s, r, xb, y1, zb, image.getU(long1), v0, color, light, nx, 0f, nz);
        sommet(s, r, xb, y0, zb, image.getU(long1), v1, color, light, nx, 0f, nz);
        sommet(s, r, xa, y0, za, image.getU(long0), v1, color, light, nx, 0f, nz);
    }

    private static void sommet(VertexConsumer s, PoseStack.Pose r, float x, float y, float z, float u, float v,
                               int color, int light, float nx, float ny, float nz) {
        // Every position is given in pixels and divided by 16 here to get block units.
        s.addVertex(r.pose(), x / 16f, y / 16f, z / 16f).setColor(color).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(r, nx, ny, nz);
    }
}
