/*
 * Draws a jam basin's contents and its rotating spoon, turned to match the block's FACING. render
 * reads the basin's phase, colour and batch state. It keeps one rotation state per block entity in
 * a weak map, so the spoon angle carries over from frame to frame. While no batch is cooking and
 * nothing is ready, only loose fruit is drawn. Otherwise the fruit shrinks away early in the
 * phase, the chunks fade in and then out, and the jam fades in as the chunks fade out.
 */
package com.seltevio.bassine.client;

import com.seltevio.bassine.BassineBlock;
import com.seltevio.bassine.BassineBlockEntity;
import com.seltevio.machine.client.RenduDeCuve;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

/**
 * Le rendu de la bassine : le contenu (fruits, puis morceaux, puis confiture) et la
 * cuillère qui tourne dans le bol pendant la cuisson, le tout orienté selon la face du bloc.
 */
public class BassineRenderer implements BlockEntityRenderer<BassineBlockEntity> {

    /**
     * Heights and radii are in sixteenths of a block.
     */
    private static final float FOND_Y = 3.8F;
    private static final float R_FOND = 4.5F;
    /**
     * Radius gained per sixteenth of height.
     */
    private static final float EVASEMENT = 0.4782609F;
    /**
     * At 6 degrees per tick, one full spoon turn takes 60 ticks.
     */
    private static final float DEGRES_PAR_TICK = 6.0F;

    /**
     * Weak keys let a removed basin's rotation state be dropped along with the basin.
     */
    private final Map<BassineBlockEntity, RenduDeCuve.Rotation> angles = new WeakHashMap<>();

    public BassineRenderer(BlockEntityRendererProvider.Context contexte) {
    }

    @Override
    public void render(BassineBlockEntity be, float partiel, PoseStack pose,
                       MultiBufferSource tampons, int lumiere, int recouvrement) {
        // Without a level there is no game time to drive the rotation.
        if (be.getLevel() == null) {
            return;
        }
        // Partial ticks keep the angle smooth between game ticks.
        float angle = angles.computeIfAbsent(be, b -> new RenduDeCuve.Rotation())
                .avancer(be.getLevel().getGameTime() + partiel, be.tourne(), DEGRES_PAR_TICK);
        pose.pushPose();
        Direction face = be.getBlockState().getValue(BassineBlock.FACING);
        // Rotates about the block centre; NORTH, and any other face, keeps 0.
        float rotation = switch (face) {
            case SOUTH -> 180F;
            case WEST -> 90F;
            case EAST -> 270F;
            default -> 0F;
        };
        pose.translate(0.5D, 0D, 0.5D);
        pose.mulPose(Axis.YP.rotationDegrees(rotation));
        pose.translate(-0.5D, 0D, -0.5D);
        contenu(be, angle, pose, tampons, lumiere, recouvrement);
        // This inner push keeps the spoon's own spin from affecting the contents already drawn.
        pose.pushPose();
        pose.translate(0.5D, 0D, 0.5D);
        pose.mulPose(Axis.YP.rotationDegrees(-angle));
        pose.translate(-0.5D, 0D, -0.5D);
        RenduDeCuve.modele(be.getBlockState(), BassineClient.CUILLERE, pose, tampons, lumiere, recouvrement);
        pose.popPose();
        pose.popPose();
    }

    /** Rayon du bol à une hauteur donnée (la panse qui s'évase vers le haut). */
    private static float rayon(float y) {
        // Example: at y = 5.1, the radius is 4.5 + 1.3 × 0.4782609 − 0.05 ≈ 5.07.
        return R_FOND + (y - FOND_Y) * EVASEMENT - 0.05F;
    }

    private static void contenu(BassineBlockEntity be, float angle, PoseStack pose,
                                MultiBufferSource tampons, int lumiere, int recouvrement) {
        float t = be.phase();
        int couleur = be.couleur();
        if (!be.aUnLot() && be.pret().isEmpty()) {
            // Rien en cuisson ni de prêt : on montre seulement les fruits posés dans le bol.
            List<ItemStack> piles = be.contenu();
            // The fruit count is capped at 14 below.
            int n = 0;
            for (ItemStack pile : piles) {
                n += pile.getCount();
            }
            RenduDeCuve.fruits(piles, Math.min(n, 14), 1.0F, 4.2F, 0.8F, 4.6F, pose,
                    tampons, lumiere, recouvrement);
            return;
        }
        // Example: t = 0.15 gives reste = 0.5, a preview of 20 is capped to 14, so 7 fruits are
        // drawn at scale 0.8. Math.max keeps at least one fruit until t reaches 0.3.
        if (be.aUnLot() && t < 0.3F) {
            // Début de cuisson : les fruits rapetissent et disparaissent peu à peu.
            float reste = 1.0F - t / 0.3F;
            int n = Math.max(1, Math.round(Math.min(be.apercu().getCount(), 14) * reste));
            RenduDeCuve.fruits(List.of(be.apercu()), n, 0.6F + 0.4F * reste, 4.2F, 0.8F,
                    4.6F, pose, tampons, lumiere, recouvrement);
        }
        // The chunks fade out over exactly the range where the jam fades in, so the two
        // cross-fade.
        float morceaux = RenduDeCuve.lisse(t, 0.04F, 0.25F) * (1F - RenduDeCuve.lisse(t, 0.45F, 0.8F));
        float confiture = RenduDeCuve.lisse(t, 0.45F, 0.8F);
        // With all weights at full, y = 3.8 + 1.6 − 0.6 + 0.3 = 5.1.
        float y = FOND_Y + 1.6F * RenduDeCuve.lisse(t, 0F, 0.25F)
                - 0.6F * RenduDeCuve.lisse(t, 0.4F, 1.0F) + 0.3F;
        if (!be.aUnLot()) {
            y = FOND_Y + 1.3F; // rien en cuisson : le contenu prêt reste à hauteur fixe
        }
        // Discs whose weight is at most 0.01 are skipped.
        if (morceaux > 0.01F) {
            RenduDeCuve.disque(BassineClient.MORCEAUX, y, rayon(y), couleur, morceaux, -angle * 0.5F, pose, tampons, lumiere);
        }
        if (confiture > 0.01F) {
            // The raised offset keeps the jam disc off the chunk disc's plane. Both discs turn at
            // half the spoon's speed, in the opposite direction.
            RenduDeCuve.disque(BassineClient.CONFITURE, y + 0.02F, rayon(y), couleur, confiture, -angle * 0.5F, pose, tampons, lumiere);
        }
    }

}
