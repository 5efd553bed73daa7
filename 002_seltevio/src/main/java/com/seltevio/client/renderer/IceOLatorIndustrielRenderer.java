package com.seltevio.client.renderer;

import com.seltevio.block.IceOLatorIndustrielBlock;
import com.seltevio.block.entity.IceOLatorIndustrielBlockEntity;
import com.seltevio.client.Contenus;
import com.seltevio.machine.client.RenduDeCuve;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.inventory.InventoryMenu;

import org.joml.Matrix4f;

/** Rendu de l'ICE-O-LATOR INDUSTRIEL : rotor de la cuve et hélice en
 *  rotation, eau du réservoir principal dans le hublot (teintée par la
 *  souche quand la machine tourne), hash du panier et écran allumé. */
public class IceOLatorIndustrielRenderer implements BlockEntityRenderer<IceOLatorIndustrielBlockEntity> {

    /**
     * Screen texture is drawn directly by full path, not through the block atlas, so it needs the
     * .png suffix.
     */
    private static final net.minecraft.resources.ResourceLocation SCREEN_ON =
        net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("morefood_extract", "textures/block/ice_o_lator_screen_on.png");

    /**
     * Sprite name in the block atlas, resolved in porthole; no .png suffix, unlike SCREEN_ON.
     */
    private static final net.minecraft.resources.ResourceLocation WATER = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
        "morefood_extract", "block/contenu/ice_o_lator_eau");

    /** Cuve, hublot et niveaux d'eau (en px). */
    private static final float VAT_X = 17f, VAT_Z = 18f, PORT_Y = 28f, PORT_R = 3.4f, PORT_Z = 5.69f;
    /**
     * Water surface height in px: 18 when nearly empty, 36 when full; half full gives 18 + 18 ×
     * 0.5 = 27.
     */
    private static final float WATER_Y0 = 18f, WATER_Y1 = 36f;
    private static final float FAN_X = 28.5f, FAN_Z = 28f;

    /** Panier : plancher et montée du hash dessiné (en px). */
    private static final float TUB_FLOOR = 2.8000002f;
    /**
     * Hash height uses TUB_FLOOR − 0.5 + TUB_RISE × min(1, count / 64); 32 items gives 2.3 + 1.3 =
     * 3.6 px.
     */
    private static final float TUB_RISE = 2.6f;

    /** Fenêtre écran-allumé, en px. */
    private static final float SCR_X0 = 1.2f, SCR_Y0 = 17.6f, SCR_X1 = 4.8f, SCR_Y1 = 21f, SCR_Z = 0.98f;

    /**
     * Number of edges approximating the porthole circle; a higher value smooths the rim at the
     * cost of more triangles.
     */
    private static final int SEGMENTS = 28;
    /**
     * Colour used while the machine is idle; active water is instead blended from the strain
     * colour.
     */
    private static final int PLAIN_WATER = 0x4A82B8;

    public IceOLatorIndustrielRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public net.minecraft.world.phys.AABB getRenderBoundingBox(IceOLatorIndustrielBlockEntity be) {
        // Machine multi-bloc : zone de rendu étendue autour du bloc.
        net.minecraft.core.BlockPos p = be.getBlockPos();
        // Covers one block around on X and Z and three blocks upward, so parts drawn beyond the
        // origin block are not culled.
        return new net.minecraft.world.phys.AABB(p.getX() - 1, p.getY(), p.getZ() - 1,
            p.getX() + 2, p.getY() + 3, p.getZ() + 2);
    }

    @Override
    public boolean shouldRenderOffScreen(IceOLatorIndustrielBlockEntity be) {
        return true; // pales + eau + écran dépassent le bloc
    }

    @Override
    public void render(IceOLatorIndustrielBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // Matched by the popPose at the end of render; the rotor and fan each push and pop their
        // own pose inside it.
        pose.pushPose();
        // Le modèle est dessiné face au nord ; on le tourne selon FACING.
        net.minecraft.core.Direction facing = be.getBlockState().hasProperty(IceOLatorIndustrielBlock.FACING)
            ? be.getBlockState().getValue(IceOLatorIndustrielBlock.FACING) : net.minecraft.core.Direction.NORTH;
        // Rotations about +Y that turn the north-facing model toward FACING; NORTH and states
        // without FACING keep 0.
        final float yRot = switch (facing) {
            case EAST -> 270f;
            case SOUTH -> 180f;
            case WEST -> 90f;
            default -> 0f;
        };
        if (yRot != 0f) {
            // Rotate about the block centre, not its corner, so the model stays within its own
            // cell.
            pose.translate(0.5, 0, 0.5);
            pose.mulPose(com.mojang.math.Axis.YP.rotationDegrees(yRot));
            pose.translate(-0.5, 0, -0.5);
        }

        // Interpolating between the last two tick angles keeps the spin smooth between game ticks.
        float angle = net.minecraft.util.Mth.lerp(partialTick, be.prevPaddleAngle, be.paddleAngle);

        // Rotor : pivot autour de l'axe de la cuve.
        spin(pose, VAT_X, VAT_Z, angle);
        RenduDeCuve.modele(be.getBlockState(), com.seltevio.ExtractClient.ICE_O_LATOR_INDUSTRIEL_ROTOR_MODEL, pose, buffers, light, overlay);
        // Closes the pose pushed by spin, so the fan rotation does not stack on the rotor
        // rotation.
        pose.popPose();

        // Hélice, autour de son propre axe et plus vite que le rotor.
        spin(pose, FAN_X, FAN_Z, angle * 1.6f);
        RenduDeCuve.modele(be.getBlockState(), com.seltevio.ExtractClient.ICE_O_LATOR_INDUSTRIEL_FAN_MODEL, pose, buffers, light, overlay);
        pose.popPose();

        // Eau du réservoir principal, montant dans le hublot.
        int mainStored = be.getMainTankStored();
        if (mainStored > 0) {
            // Clamped so a tank reading above capacity never draws water over WATER_Y1.
            float fill = Math.min(1f, (float) mainStored / be.getMainTankCapacity());
            float waterY = WATER_Y0 + (WATER_Y1 - WATER_Y0) * fill;
            // The texture swirl turns at 0.35 of the rotor speed.
            int color = be.isActive() ? tintedWater(be.getMainTankStrain().color()) : PLAIN_WATER;
            porthole(pose, buffers, waterY, color, angle * 0.35f, light);
        }

        // Hash du panier (slot 5), montant avec le stock.
        int hash = be.getItemHandler().getStackInSlot(IceOLatorIndustrielBlockEntity.SLOT_OUTPUT).getCount();
        if (hash > 0) {
            // The count is clamped at 64, so a larger stack stays at the top height.
            float y = TUB_FLOOR - 0.5f + TUB_RISE * Math.min(1f, hash / 64f);
            pose.pushPose();
            pose.translate(0, y / 16f, 0);
            Contenus.dessiner("ice_o_lator_industriel_hash", be.getBlockState(), pose, buffers, light, overlay);
            pose.popPose();
        }

        // Écran allumé, éclairé au moins à 7/7.
        if (be.isConnectedToPower()) {
            // NoCull keeps the quad visible whatever its winding after the FACING rotation.
            VertexConsumer sc = buffers.getBuffer(RenderType.entityCutoutNoCull(SCREEN_ON));
            Matrix4f m = pose.last().pose();
            float x0 = SCR_X0 / 16f, x1 = SCR_X1 / 16f, y0 = SCR_Y0 / 16f, y1 = SCR_Y1 / 16f, z = 0.05925f;
            // A floor of 7 on block and on sky light, each on its own, so the screen stays readable
            // in the dark while brighter light still passes through.
            int full = LightTexture.pack(Math.max(LightTexture.block(light), 7), Math.max(LightTexture.sky(light), 7));
            sc.addVertex(m, x1, y0, z).setColor(-1).setUv(0, 1).setOverlay(overlay).setLight(full).setNormal(pose.last(), 0, 0, -1);
            sc.addVertex(m, x0, y0, z).setColor(-1).setUv(1, 1).setOverlay(overlay).setLight(full).setNormal(pose.last(), 0, 0, -1);
            sc.addVertex(m, x0, y1, z).setColor(-1).setUv(1, 0).setOverlay(overlay).setLight(full).setNormal(pose.last(), 0, 0, -1);
            sc.addVertex(m, x1, y1, z).setColor(-1).setUv(0, 0).setOverlay(overlay).setLight(full).setNormal(pose.last(), 0, 0, -1);
        }
        // Matches the pushPose at the start of render.
        pose.popPose();
    }

    /** Empile une pose tournée autour de l'axe vertical (cx, cz) en px ; l'appelant la dépile. */
    private static void spin(PoseStack pose, float cx, float cz, float degrees) {
        // Pushes without popping; every call must be followed by a popPose from the caller.
        pose.pushPose();
        pose.translate(cx / 16f, 0, cz / 16f);
        pose.mulPose(com.mojang.math.Axis.YP.rotationDegrees(degrees));
        pose.translate(-cx / 16f, 0, -cz / 16f);
    }

    /** Disque du hublot rempli jusqu'au niveau d'eau. */
    private static void porthole(PoseStack pose, MultiBufferSource buffers, float level,
                                 int color, float swirl, int light) {
        // Polygone du cercle coupé à `level`.
        List<float[]> pts = new ArrayList<>();
        // Walks the circle and keeps only the points at or below `level`, inserting a point
        // wherever an edge crosses the level, which gives a convex polygon clipped by a horizontal
        // line.
        float[] prev = null;
        // Runs to i == SEGMENTS so the last edge back to the start is tested for a crossing; the
        // repeated start point itself is not added again.
        for (int i = 0; i <= SEGMENTS; i++) {
            double a = Math.PI * 2 * i / SEGMENTS;
            float[] p = {VAT_X + PORT_R * (float) Math.cos(a), PORT_Y + PORT_R * (float) Math.sin(a)};
            if (prev != null && (prev[1] <= level) != (p[1] <= level)) {
                // Linear interpolation along the edge; the crossing test guarantees p[1] !=
                // prev[1], so this never divides by zero.
                float t = (level - prev[1]) / (p[1] - prev[1]);
                pts.add(new float[]{prev[0] + (p[0] - prev[0]) * t, level});
            }
            if (p[1] <= level && i < SEGMENTS) pts.add(p);
            prev = p;
        }
        // Below the bottom of the circle there is nothing to fill, and fewer than three points
        // cannot form a triangle.
        if (pts.size() < 3) return;

        TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(WATER);
        VertexConsumer vc = buffers.getBuffer(RenderType.translucent());
        PoseStack.Pose last = pose.last();
        // Alpha 0xD0 of 0xFF makes the water partly transparent; only the RGB of `color` is kept.
        int argb = 0xD0000000 | (color & 0xFFFFFF);
        float z = 0.354375f;
        double s = Math.toRadians(swirl); // rotation de la texture

        float[] o = pts.get(0);
        // Fan triangulation from the first point, which only works because the clipped polygon is
        // convex.
        for (int i = 1; i + 1 < pts.size(); i++) {
            float[] b = pts.get(i), c = pts.get(i + 1);
            // Each triangle is sent as a four-vertex quad with `o` repeated.
            for (float[] p : new float[][]{o, c, b, o}) { // éventail depuis l'origine
                // Normalises the point to [-1, 1] around the porthole centre, then rotates it by
                // the swirl angle and maps it into [0, 1] inside the sprite.
                float vu = (p[0] - VAT_X) / PORT_R, vv = (p[1] - PORT_Y) / PORT_R;
                float u = 0.5f + 0.5f * (float) (vu * Math.cos(s) - vv * Math.sin(s));
                float v = 0.5f + 0.5f * (float) (vu * Math.sin(s) + vv * Math.cos(s));
                vc.addVertex(last.pose(), p[0] / 16f, p[1] / 16f, z)
                    .setColor(argb)
                    .setUv(sprite.getU(u), sprite.getV(v))
                    .setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(light)
                    .setNormal(last, 0f, 0f, -1f);
            }
        }
    }

    /**
     * Blends 45 % strain colour into a fixed water blue, per channel; red 42 mixed with 255 gives
     * round(23.1 + 114.75) = 138.
     */
    private static int tintedWater(int strainColor) {
        int water = 0x2A5A8A;
        float w = 0.45f;
        int r = Math.round(((water >> 16) & 0xFF) * (1 - w) + ((strainColor >> 16) & 0xFF) * w);
        int g = Math.round(((water >> 8) & 0xFF) * (1 - w) + ((strainColor >> 8) & 0xFF) * w);
        int b = Math.round((water & 0xFF) * (1 - w) + (strainColor & 0xFF) * w);
        return (r << 16) | (g << 8) | b;
    }
}
