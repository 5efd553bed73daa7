/*
 * Draws the grinder's tub, its contents and two millstones each frame. render keeps one rotation
 * tracker per block entity and advances it from game time plus the partial tick. It turns the
 * whole scene to match the block's facing, then spins the tub and its contents about the block
 * centre. The millstones then roll at the tub angle scaled by distance over radius, in opposite
 * senses. contenu chooses what to draw in the tub from the batch state and its phase.
 */
package com.seltevio.meules.client;

import com.seltevio.machine.client.RenduDeCuve;
import com.seltevio.meules.BroyeurBlock;
import com.seltevio.meules.BroyeurBlockEntity;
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
 * Rendu du broyeur à meules : la cuve tourne autour du centre du bloc (orientée selon
 * {@code FACING}), et deux meules placées à ±3,4 en X sur l'axe Y = 8,5 roulent sans
 * glisser, en sens inverses l'une de l'autre.
 */
public class BroyeurRenderer implements BlockEntityRenderer<BroyeurBlockEntity> {

    /**
     * Lengths are in sixteenths of a block and are divided by 16 before they reach the pose.
     */
    private static final float FOND_Y = 6.2f;
    private static final float CUVE_RI = 6.1f;

    private static final float MEULE_R = 2.3f;
    private static final float AXE_Y = 8.5f;
    private static final float MEULE_X = 3.4f;

    /** Vitesse de rotation de la cuve, en degrés par tick. */
    private static final float DEGRES_PAR_TICK = 12f;

    /**
     * Each block entity keeps its own rotation tracker, so the angle stays continuous between
     * frames; weak keys let an entry go once nothing else holds its block entity.
     */
    private final Map<BroyeurBlockEntity, RenduDeCuve.Rotation> angles = new WeakHashMap<>();

    public BroyeurRenderer(BlockEntityRendererProvider.Context contexte) {}

    @Override
    public void render(BroyeurBlockEntity be, float partiel, PoseStack pose, MultiBufferSource tampons, int lumiere, int recouvrement) {
        // Without a level there is no game time to drive the rotation, so nothing is drawn.
        if (be.getLevel() == null) {
            return;
        }

        // Time is measured in ticks including the fraction from the partial tick; the result is in
        // degrees and is used directly by rotationDegrees.
        float rotation = angles
                .computeIfAbsent(be, b -> new RenduDeCuve.Rotation())
                .avancer(be.getLevel().getGameTime() + partiel, be.tourne(), DEGRES_PAR_TICK);

        pose.pushPose();
        Direction face = be.getBlockState().getValue(BroyeurBlock.FACING);
        // The translate, rotate, translate-back sequence pivots about the block's centre column;
        // NORTH and any other value fall to 0°.
        pose.translate(0.5, 0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(switch (face) {
            case SOUTH -> 180f;
            case WEST -> 90f;
            case EAST -> 270f;
            default -> 0f;
        }));
        pose.translate(-0.5, 0, -0.5);

        // This nested push limits the tub spin to the tub and its contents, while the millstones
        // still inherit the facing turn.
        pose.pushPose();
        pose.translate(0.5, 0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(rotation));
        pose.translate(-0.5, 0, -0.5);
        RenduDeCuve.modele(be.getBlockState(), MeulesClient.CUVE, pose, tampons, lumiere, recouvrement);
        // The contents are drawn inside the spun pose, so they turn with the tub.
        contenu(be, pose, tampons, lumiere, recouvrement);
        pose.popPose();

        // Roulement sans glissement : angle de la meule = angle de la cuve × distance à l'axe / rayon.
        float tour = rotation * MEULE_X / MEULE_R;
        // With a tub angle of 12°, tour is 12 × 3.4 / 2.3 ≈ 17.7°; the wheel at -1 turns -17.7°
        // and the wheel at +1 turns +17.7°.
        for (int signe : new int[] {-1, 1}) {
            pose.pushPose();
            // This places the axle at x = 0.5 ± 0.2125 blocks, at a height of 8.5/16 blocks.
            pose.translate(0.5 + signe * MEULE_X / 16f, AXE_Y / 16f, 0.5);
            // The 90° yaw aligns the model's Z axis with X, so the following Z roll spins each
            // wheel about the axis through the tub centre.
            pose.mulPose(Axis.YP.rotationDegrees(90f));
            pose.mulPose(Axis.ZP.rotationDegrees(signe * tour));
            pose.translate(-0.5, -AXE_Y / 16f, -0.5);
            RenduDeCuve.modele(be.getBlockState(), MeulesClient.MEULE, pose, tampons, lumiere, recouvrement);
            pose.popPose();
        }
        pose.popPose();
    }

    private static void contenu(BroyeurBlockEntity be, PoseStack pose, MultiBufferSource tampons, int lumiere, int recouvrement) {
        float t = be.phase();
        int couleur = be.couleur();

        // With no batch and nothing ready, the stored stacks are shown, capped at 12 items in
        // total; for example, stacks of 5 and 10 give n = 15, so 12 are drawn.
        if (!be.aUnLot() && be.pret().isEmpty()) {
            List<ItemStack> piles = be.contenu();
            int n = 0;
            for (ItemStack pile : piles) {
                n += pile.getCount();
            }
            RenduDeCuve.fruits(piles, Math.min(n, 12), 1.0f, FOND_Y + 0.4f, 1.6f, 4.8f, pose, tampons, lumiere, recouvrement);
            return;
        }

        // During the first 40% of a batch the preview pile shrinks. At t = 0.2, reste is 0.5, so a
        // stack of 12 shows 6 items at scale 0.75. Math.max keeps at least one item until t
        // reaches 0.4.
        if (be.aUnLot() && t < 0.4f) {
            float reste = 1f - t / 0.4f;
            int n = Math.max(1, Math.round(Math.min(be.apercu().getCount(), 12) * reste));
            RenduDeCuve.fruits(List.of(be.apercu()), n, 0.5f + 0.5f * reste, FOND_Y + 0.4f, 1.6f, 4.8f, pose, tampons, lumiere, recouvrement);
        }

        // The grain weight rises over 0.06–0.30 and is multiplied by one minus the paste weight
        // over 0.55–0.85, so grain gives way as paste takes over.
        float grains = RenduDeCuve.lisse(t, 0.06f, 0.30f) * (1f - RenduDeCuve.lisse(t, 0.55f, 0.85f));
        float pate = RenduDeCuve.lisse(t, 0.55f, 0.85f);
        float rayon = CUVE_RI - 0.05f;

        // Layers with weights at or below 0.01 are skipped.
        if (grains > 0.01f) {
            RenduDeCuve.disque(MeulesClient.GRAINS, FOND_Y + 0.35f, rayon, couleur, grains, 0f, pose, tampons, lumiere);
        }
        if (pate > 0.01f) {
            // The paste surface rises by up to 0.5 sixteenths as pate reaches 1.
            RenduDeCuve.disque(MeulesClient.PATE, FOND_Y + 0.4f + 0.5f * pate, rayon, couleur, pate, 0f, pose, tampons, lumiere);
        }
    }
}
