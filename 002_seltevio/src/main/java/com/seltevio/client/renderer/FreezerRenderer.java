/*
 * Each frame this draws the freezer's moving parts: a lit screen quad while the machine runs, the
 * stored goods while the door is even slightly open, and the door model swung around a horizontal
 * pivot. Everything sits inside one pushed pose that is first turned about the block's vertical
 * centre line according to FACING, so every constant below is expressed in the west-facing frame.
 * The door transform is applied last and only popped at the end, so anything drawn before it stays
 * still and anything added after it would swing with the door.
 */
package com.seltevio.client.renderer;

import com.seltevio.Extract;
import com.seltevio.ExtractClient;
import com.seltevio.block.FreezerBlock;
import com.seltevio.block.entity.FreezerBlockEntity;
import com.seltevio.client.Contenus;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.joml.Matrix4f;

/**
 * Congélateur :
 *  - porte : pivote autour de l'axe Z passant par (1.0, 0.9375),
 *    d.openAmount ∈ 0..1 → 0..-100°.
 *  - écran allumé sur la face ouest pendant un cycle.
 *  - denrées de l'inventaire dessinées dès que la porte s'ouvre.
 * Le tout est orienté selon le FACING du bloc.
 */
public class FreezerRenderer implements BlockEntityRenderer<FreezerBlockEntity> {

    /**
     * Drawn through entityCutoutNoCull, which has no back-face culling, so the quad shows
     * whichever way its winding ends up after the facing rotation.
     */
    private static final ResourceLocation SCREEN_ON =
            ResourceLocation.fromNamespaceAndPath("morefood_extract",
                    "textures/block/freezer_screen_on.png");
    /**
     * Subtracted from SCR_X, so the screen quad lies at x = -0.002, just outside the west face at
     * x = 0.
     */
    private static final float EPS = 0.002f;

    /** Pivot de la porte et angle d'ouverture maximal. */
    private static final float HINGE_X = 1.0f;
    private static final float HINGE_Y = 0.93750f;
    /**
     * Scaled by the interpolated open amount: 1.0 gives -100°, 0.5 gives -50°, and 0 leaves the
     * door closed.
     */
    private static final float OPEN_ANGLE_DEG = -100f;

    /**
     * Screen rectangle on the plane x = SCR_X, 0.1875 wide along Z and 0.125 tall; its Z range
     * lies beyond this block's own 0..1 cell.
     */
    private static final float SCR_X = 0.0f;
    private static final float SCR_Y0 = 0.09375f, SCR_Y1 = 0.21875f;
    private static final float SCR_Z0 = 1.71875f, SCR_Z1 = 1.90625f;

    private final BlockRenderDispatcher blockRenderer;

    public FreezerRenderer(BlockEntityRendererProvider.Context ctx) {
        this.blockRenderer = ctx.getBlockRenderDispatcher();
    }

    /**
     * Spans two blocks past the cell on X and Z and three upward, so parts drawn outside the cell,
     * such as the screen at z ≈ 1.9, stay inside the box for every facing.
     */
    @Override
    public AABB getRenderBoundingBox(FreezerBlockEntity be) {
        BlockPos p = be.getBlockPos();
        // Rotating z = 1.90625 about 0.5 can put it anywhere from -0.90625 to 1.90625, which this
        // -2..+3 range still covers.
        return new AABB(p.getX() - 2, p.getY(), p.getZ() - 2,
                p.getX() + 3, p.getY() + 3, p.getZ() + 3);
    }

    @Override
    public void render(FreezerBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        pose.pushPose();

        // Falls back to WEST, which maps to 0° and so leaves the geometry exactly as the constants
        // define it.
        Direction facing = be.getBlockState().hasProperty(FreezerBlock.FACING)
                ? be.getBlockState().getValue(FreezerBlock.FACING) : Direction.WEST;
        // Rotating about the centre point (0.5, 0.5) turns the drawing while keeping it on the
        // block's own cell.
        float yRot = switch (facing) {
            case WEST  -> 0f;
            case NORTH -> 270f;
            case EAST  -> 180f;
            case SOUTH -> 90f;
            default    -> 0f;
        };
        if (yRot != 0f) {
            pose.translate(0.5, 0.0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(yRot));
            pose.translate(-0.5, 0.0, -0.5);
        }

        // Drawn before the door transform, so the screen stays fixed while the door moves.
        if (be.isRunning()) {
            // Léger décalage devant la face pour éviter le z-fighting.
            VertexConsumer screenC = buffers.getBuffer(RenderType.entityCutoutNoCull(SCREEN_ON));
            quadWest(pose, screenC, SCR_Z0, SCR_Y0, SCR_Z1, SCR_Y1, SCR_X - EPS, packedLight, packedOverlay);
        }

        // Blends the previous tick's value into the current one, e.g. prev 0.4, current 0.6,
        // partialTick 0.5 gives 0.5.
        float openAmount = Mth.lerp(partialTick, be.prevOpenAmount, be.openAmount);

        // Les denrées ne sont dessinées que lorsque la porte est ouverte.
        if (openAmount > 0f) {
            renderContents(be, pose, buffers, packedLight, packedOverlay);
        }

        // Rotation de la porte autour de l'axe Z passant par (HINGE_X, HINGE_Y) :
        //   1. T(pivot) ; 2. R(openAmount · angle) ; 3. T(-pivot)
        pose.translate(HINGE_X, HINGE_Y, 0f);
        pose.mulPose(Axis.ZP.rotationDegrees(OPEN_ANGLE_DEG * openAmount));
        pose.translate(-HINGE_X, -HINGE_Y, 0f);

        // The door model is looked up by its key on every frame and rendered with the block's own
        // state in the cutout layer.
        BakedModel doorModel = Minecraft.getInstance().getModelManager()
                .getModel(ExtractClient.FREEZER_DOOR_MODEL);
        blockRenderer.getModelRenderer().renderModel(pose.last(),
                buffers.getBuffer(RenderType.cutout()),
                be.getBlockState(), doorModel,
                1.0f, 1.0f, 1.0f, packedLight, packedOverlay,
                ModelData.EMPTY,
                RenderType.cutout());

        // Undoes the facing rotation and the door pivot together, leaving the caller's stack as it
        // was.
        pose.popPose();
    }

    /**
     * Rendu des DENRÉES présentes dans l'inventaire (27 slots) : plantes
     * fraîches et/ou givrées sur deux emplacements, et la glace si
     * l'inventaire en contient.
     */
    private static void renderContents(FreezerBlockEntity be, PoseStack pose,
                                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        ItemStackHandler inv = be.getItemHandler();
        boolean frais = false, givre = false, glace = false;
        // Only matching a stack counts, so stack size does not matter and a single matching slot
        // anywhere sets its flag.
        for (int i = 0; i < FreezerBlockEntity.STORAGE_SLOTS; i++) {
            ItemStack s = inv.getStackInSlot(i);
            frais |= s.is(Extract.FRESH_CANNABIS_PLANT.get());
            givre |= s.is(Extract.FRESH_FROZEN_CANNABIS_PLANT.get());
            glace |= s.is(Items.ICE);
        }
        // A prefers fresh and B prefers frozen, so with both present A shows fresh and B frozen,
        // while with only one kind both spots show that kind.
        if (frais || givre) {
            // Emplacement A : frais en priorité ; emplacement B : givré en priorité.
            Contenus.dessiner(frais ? "freezer_frais_a" : "freezer_givre_a",
                    be.getBlockState(), pose, buffers, packedLight, packedOverlay);
            Contenus.dessiner(givre ? "freezer_givre_b" : "freezer_frais_b",
                    be.getBlockState(), pose, buffers, packedLight, packedOverlay);
        }
        // Ice is checked on its own, so it can be drawn with or without any plants.
        if (glace) {
            Contenus.dessiner("freezer_glace",
                    be.getBlockState(), pose, buffers, packedLight, packedOverlay);
        }
    }

    private void quadWest(PoseStack pose, VertexConsumer vc,
                          float z0, float y0, float z1, float y1, float x,
                          int light, int overlay) {
        // The normal points along -X, and the top vertices take v = 0 so the texture shows
        // upright.
        var m = pose.last().pose();
        float nx = -1f, ny = 0f, nz = 0f;
        vertex(vc, m, pose, x, y0, z0, 0f, 1f, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x, y0, z1, 1f, 1f, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x, y1, z1, 1f, 0f, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x, y1, z0, 0f, 0f, light, overlay, nx, ny, nz);
    }

    private void vertex(VertexConsumer vc, Matrix4f m, PoseStack pose,
                        float x, float y, float z, float u, float v,
                        int light, int overlay, float nx, float ny, float nz) {
        // Both light channels are raised to at least 9, e.g. block 3 and sky 0 become 9 and 9, so
        // the screen stays readable in the dark.
        vc.addVertex(m, x, y, z)
                .setColor(255, 255, 255, 255).setUv(u, v)
                .setOverlay(overlay)
                .setLight(LightTexture.pack(Math.max(LightTexture.block(light), 9), Math.max(LightTexture.sky(light), 9)))
                .setNormal(pose.last(), nx, ny, nz);
    }
}
