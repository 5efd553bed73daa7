package com.seltevio.client.renderer;

import com.seltevio.block.IceOLatorBlock;
import com.seltevio.block.entity.IceOLatorBlockEntity;
import com.seltevio.client.Contenus;
import com.seltevio.machine.client.RenduDeCuve;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import org.joml.Matrix4f;

/** Rendu de l'ICE-O-LATOR : pagaie tournant autour de l'axe du seau, eau du
 *  réservoir montant dans le sac selon le niveau (teintée par la souche quand
 *  la machine tourne), glaçons du stock et écran allumé. */
public class IceOLatorRenderer implements BlockEntityRenderer<IceOLatorBlockEntity> {

    private static final net.minecraft.resources.ResourceLocation SCREEN_ON =
        net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("morefood_extract", "textures/block/ice_o_lator_screen_on.png");

    private static final net.minecraft.resources.ResourceLocation WATER = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
        "morefood_extract", "block/contenu/ice_o_lator_eau");

    /** Seau : axe, rayons bas/haut et hauteur (en px). */
    private static final float BUCKET_X = 7f, BUCKET_Z = 9f;
    /**
     * The bucket flares from radius 4.6 px at the floor to 5.5 px at height 11.
     */
    private static final float BUCKET_R0 = 4.6f, BUCKET_R1 = 5.5f, BUCKET_Y1 = 11f;
    /** Retrait de l'eau par rapport à la paroi. */
    private static final float BAG_INSET = 0.45f;
    /**
     * Water surface height in px, from 1.6 when nearly empty to 10.2 when full.
     */
    private static final float WATER_Y0 = 1.6f, WATER_Y1 = 10.2f;
    /** Hauteurs des glaçons (en px). */
    private static final float ICE_Y0 = 0.8f, ICE_TOP = 3.9f;

    /** Fenêtre écran-allumé, en px. */
    private static final float SCR_X0 = 13.3f, SCR_Y0 = 2.4f, SCR_X1 = 15.1f, SCR_Y1 = 4.2f, SCR_Z = 11.98f;

    /** Facteur de rotation de l'eau par rapport à la pagaie. */
    private static final float SWIRL = 0.35f;
    /**
     * Colour used while the machine is idle; active water is blended from the strain colour.
     */
    private static final int PLAIN_WATER = 0x4A82B8;

    public IceOLatorRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public net.minecraft.world.phys.AABB getRenderBoundingBox(IceOLatorBlockEntity be) {
        // Zone de rendu : le bloc seul.
        net.minecraft.core.BlockPos p = be.getBlockPos();
        // Unlike the industrial version, this box covers only the block itself.
        return new net.minecraft.world.phys.AABB(p.getX(), p.getY(), p.getZ(),
            p.getX() + 1, p.getY() + 1, p.getZ() + 1);
    }

    @Override
    public void render(IceOLatorBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        pose.pushPose();
        // Le modèle est dessiné face au nord ; on le tourne selon FACING.
        net.minecraft.core.Direction facing = be.getBlockState().hasProperty(IceOLatorBlock.FACING)
            ? be.getBlockState().getValue(IceOLatorBlock.FACING) : net.minecraft.core.Direction.NORTH;
        // Rotations about +Y that turn the north-facing model toward FACING; NORTH and states
        // without FACING keep 0.
        final float yRot = switch (facing) {
            case EAST -> 270f;
            case SOUTH -> 180f;
            case WEST -> 90f;
            default -> 0f;
        };
        if (yRot != 0f) {
            pose.translate(0.5, 0, 0.5);
            pose.mulPose(com.mojang.math.Axis.YP.rotationDegrees(yRot));
            pose.translate(-0.5, 0, -0.5);
        }
        // Interpolated between the last two tick angles for smooth motion between ticks.
        float angle = net.minecraft.util.Mth.lerp(partialTick, be.prevPaddleAngle, be.paddleAngle);

        // Pagaie : pivot autour de l'axe du seau, pas du centre du bloc.
        pose.pushPose();
        // This turns about the bucket axis rather than the block centre, because the bucket is
        // off-centre.
        aboutBucketAxis(pose, angle);
        RenduDeCuve.modele(be.getBlockState(), com.seltevio.ExtractClient.ICE_O_LATOR_PADDLE_MODEL, pose, buffers, light, overlay);
        pose.popPose();

        // Eau du réservoir, montant avec le remplissage ; décalée d'un pixel vers -X/+Z.
        int stored = be.getMainTankStored();
        if (stored > 0) {
            // Clamped so an overfull reading never draws water above WATER_Y1.
            float fill = Math.min(1f, (float) stored / be.getMainTankCapacity());
            float y = WATER_Y0 + (WATER_Y1 - WATER_Y0) * fill;
            int color = be.isActive() ? tintedWater(be.getMainTankStrain().color()) : PLAIN_WATER;
            pose.pushPose();
            // One pixel (1/16) toward −X/+Z; the disc is drawn in the same rotated frame as the
            // model.
            pose.translate(-0.0625f, 0f, 0.0625f);
            // The radius follows the bucket flare at the current height so the water meets the
            // wall.
            RenduDeCuve.disque(WATER, y, bagRadius(y), color, 0.82f, angle * SWIRL, pose, buffers, light);
            pose.popPose();
            // Contenu flottant juste sous la surface, tournant avec l'eau.
            if (be.isActive()) {
                pose.pushPose();
                // Turns with the water at SWIRL times the paddle speed, so floating content moves
                // with the surface.
                aboutBucketAxis(pose, angle * SWIRL);
                pose.translate(0, (y - 0.25f) / 16f, 0);
                Contenus.dessiner("ice_o_lator_flotte", be.getBlockState(), pose, buffers, light, overlay);
                pose.popPose();
            }
        }
        // Glaçons (slot 2), montant avec le stock.
        int ice = be.getItemHandler().getStackInSlot(IceOLatorBlockEntity.SLOT_ICE).getCount();
        if (ice > 0) {
            // Not clamped: a count above 64 would raise the ice past ICE_TOP. A count of 64 gives
            // 0.2 + 3.1 = 3.3 px.
            float fill = ice / 64f;
            float y = ICE_Y0 - 0.6f + (ICE_TOP - ICE_Y0) * fill;
            pose.pushPose();
            pose.translate(0, y / 16f, 0);
            Contenus.dessiner("ice_o_lator_glacons", be.getBlockState(), pose, buffers, light, overlay);
            pose.popPose();
        }

        // Écran allumé, éclairé au moins à 7/7.
        if (be.isConnectedToPower()) {
            VertexConsumer sc = buffers.getBuffer(RenderType.entityCutoutNoCull(SCREEN_ON));
            Matrix4f m = pose.last().pose();
            // Light is raised to at least 7/7 inside vertex.
            float x0 = SCR_X0 / 16f, x1 = SCR_X1 / 16f, y0 = SCR_Y0 / 16f, y1 = SCR_Y1 / 16f, z = 0.74675f;
            vertex(sc, m, pose, x1, y0, z, 0, 1, light, overlay);
            vertex(sc, m, pose, x0, y0, z, 1, 1, light, overlay);
            vertex(sc, m, pose, x0, y1, z, 1, 0, light, overlay);
            vertex(sc, m, pose, x1, y1, z, 0, 0, light, overlay);
        }
        pose.popPose();
    }

    /** Rotation autour de l'axe vertical du seau. */
    private static void aboutBucketAxis(PoseStack pose, float degrees) {
        // These are BUCKET_X and BUCKET_Z (7 and 9 px) divided by 16.
        pose.translate(0.4375f, 0, 0.5625f);
        pose.mulPose(com.mojang.math.Axis.YP.rotationDegrees(degrees));
        pose.translate(-0.4375f, 0, -0.5625f);
    }

    /** Rayon du disque d'eau à la hauteur `y` : s'évase vers le haut, moins le retrait BAG_INSET. */
    private static float bagRadius(float y) {
        // Linear flare with height minus the inset; at y = 11 this gives 4.6 + 0.9 − 0.45 = 5.05
        // px.
        return BUCKET_R0 + (BUCKET_R1 - BUCKET_R0) * y / BUCKET_Y1 - BAG_INSET;
    }

    /**
     * Blends 45 % strain colour into a fixed water blue, per channel.
     */
    private static int tintedWater(int strainColor) {
        int water = 0x2A5A8A;
        float w = 0.45f;
        int r = Math.round(((water >> 16) & 0xFF) * (1 - w) + ((strainColor >> 16) & 0xFF) * w);
        int g = Math.round(((water >> 8) & 0xFF) * (1 - w) + ((strainColor >> 8) & 0xFF) * w);
        int b = Math.round((water & 0xFF) * (1 - w) + (strainColor & 0xFF) * w);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Draws in full white with a light floor of 7 block and 7 sky light, so the screen shows in
     * the dark.
     */
    private static void vertex(VertexConsumer vc, Matrix4f m, PoseStack pose, float x, float y, float z, float u, float v, int light, int overlay) {
        vc.addVertex(m, x, y, z)
            .setColor(255, 255, 255, 255)
            .setUv(u, v)
            .setOverlay(overlay)
            .setLight(LightTexture.pack(Math.max(LightTexture.block(light), 7), Math.max(LightTexture.sky(light), 7)))
            .setNormal(pose.last(), 0f, 0f, -1f);
    }
}
