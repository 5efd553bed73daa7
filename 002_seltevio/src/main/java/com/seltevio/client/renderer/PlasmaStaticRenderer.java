/*
 * Draws the plasma static's moving parts each frame, all inside one pose push/pop in render that
 * first turns the pose to the block's facing, so the NORTH-authored screen, cloud and hinge
 * positions follow the placed block. The screen quad is added while energy is stored, and
 * renderCloud adds the cloud sheets and depot contents while running. The door comes last because
 * its hinge rotation is applied to the shared pose without a nested push, so anything drawn after
 * it would inherit the swing.
 */
package com.seltevio.client.renderer;

import com.seltevio.ExtractClient;
import com.seltevio.block.PlasmaStaticBlock;
import com.seltevio.block.entity.PlasmaStaticBlockEntity;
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
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;

/**
 * Renders the plasma static's screen while it holds energy, the spinning cloud
 * sheets and depot contents while it runs, and the door swung open about its
 * hinge by the interpolated open amount.
 */
public class PlasmaStaticRenderer implements BlockEntityRenderer<PlasmaStaticBlockEntity> {

    private static final ResourceLocation SCREEN_ON = ResourceLocation.fromNamespaceAndPath(
            "morefood_extract", "textures/block/plasma_static_screen_on.png");

    private static final float EPS = 0.002f;
    // Door hinge axis in block space.
    private static final float HINGE_X = 0.9375f;
    private static final float HINGE_Z = 0.125f;
    /**
     * Scaled by the open amount: an amount of 1 gives -120 degrees and 0.5 gives -60.
     */
    private static final float OPEN_ANGLE_DEG = -120f;
    // Screen quad in block space (north face).
    private static final float SCR_X0 = 0.640625f, SCR_X1 = 0.890625f;
    private static final float SCR_Y0 = 0.34375f, SCR_Y1 = 0.53125f, SCR_Z = 0.025f;
    // Cloud sheets: centred on the block, vertical bob + Y spin.
    private static final float CLOUD_AXIS = 0.5f;
    private static final float CLOUD_SPIN_DEG_PER_TICK = 3f;
    /**
     * Peak vertical offset of the sin-driven bob, so each sheet rises and falls within 0.02 of a
     * block.
     */
    private static final float CLOUD_BOB = 0.02f; // block units

    private final BlockRenderDispatcher blockRenderer;

    public PlasmaStaticRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    /**
     * Spans 3 x 2 x 3 blocks, from one block west and north of the block to two past it, so parts
     * reaching outside the block's own cube, such as the opened door, are not culled early.
     */
    @Override
    public AABB getRenderBoundingBox(PlasmaStaticBlockEntity be) {
        BlockPos p = be.getBlockPos();
        return new AABB(p.getX() - 1, p.getY(), p.getZ() - 1,
                p.getX() + 2, p.getY() + 2, p.getZ() + 2);
    }

    @Override
    public void render(PlasmaStaticBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        pose.pushPose();
        // Rotate the whole block-entity to the placement facing about the block centre
        // (the screen + hinge are authored for NORTH).
        Direction facing = be.getBlockState().hasProperty(PlasmaStaticBlock.FACING)
                ? be.getBlockState().getValue(PlasmaStaticBlock.FACING) : Direction.NORTH;
        // Any facing other than EAST, SOUTH or WEST, including the NORTH fallback used when the
        // state lacks FACING, needs no turn.
        float yaw = switch (facing) {
            case EAST -> 270f;
            case SOUTH -> 180f;
            case WEST -> 90f;
            default -> 0f;
        };
        if (yaw != 0f) {
            pose.translate(0.5, 0.0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(yaw));
            pose.translate(-0.5, 0.0, -0.5);
        }

        // The screen is lit whenever any energy is stored.
        boolean hasPower = be.getEnergyStored() > 0;
        if (hasPower) {
            // The no-cull type keeps the quad visible from both sides, and the white vertex colour
            // leaves the screen texture untinted.
            VertexConsumer screen = buffers.getBuffer(RenderType.entityCutoutNoCull(SCREEN_ON));
            quadNorth(pose, screen, SCR_X0, SCR_Y0, SCR_X1, SCR_Y1, 0.023f, light, overlay);
        }

        // While running, draw the cloud sheets and the depot contents.
        if (be.isRunning()) {
            renderCloud(be, partialTick, pose, buffers, light, overlay);
        }

        // Door: swing about the hinge axis, interpolated between ticks.
        float open = Mth.lerp(partialTick, be.prevOpenAmount, be.openAmount);
        // Translate, rotate, translate back turns the door about the vertical line x = 0.9375, z =
        // 0.125 rather than the block origin.
        pose.translate(HINGE_X, 0, HINGE_Z);
        pose.mulPose(Axis.YP.rotationDegrees(OPEN_ANGLE_DEG * open));
        pose.translate(-HINGE_X, 0, -HINGE_Z);
        BakedModel door = Minecraft.getInstance().getModelManager()
                .getModel(ExtractClient.PLASMA_STATIC_DOOR_MODEL);
        blockRenderer.getModelRenderer().renderModel(
                pose.last(), buffers.getBuffer(RenderType.translucent()), be.getBlockState(),
                door, 1f, 1f, 1f, light, overlay, ModelData.EMPTY, RenderType.translucent());
        pose.popPose();
    }

    /**
     * Two opposite-spinning, bobbing cloud sheets chosen by the input item (hash
     * or dry-sift pollen), then the depot contents drawn unrotated.
     */
    private static void renderCloud(PlasmaStaticBlockEntity be, float partialTick, PoseStack pose,
                                    MultiBufferSource buffers, int light, int overlay) {
        ItemStack input = be.getItemHandler().getStackInSlot(PlasmaStaticBlockEntity.SLOT_INPUT);
        // Hash is tested first; input matching neither leaves sheet null, so no clouds are drawn
        // but the depot still is.
        String sheet = PlasmaStaticBlockEntity.isBubbleHash(input) ? "plasma_static_nuage_hash"
                : PlasmaStaticBlockEntity.isDrySiftPollen(input) ? "plasma_static_nuage_pollen" : null;
        // Time comes from the level's game clock, so nothing is animated without a level.
        if (sheet != null && be.getLevel() != null) {
            float time = be.getLevel().getGameTime() + partialTick;
            for (int i = 0; i < 2; i++) {
                float dir = i == 0 ? 1f : -1f;
                pose.pushPose();
                // The second sheet bobs 2.1 radians out of phase with the first; sin(time * 0.08)
                // repeats about every 78.5 ticks.
                pose.translate(CLOUD_AXIS, Mth.sin(time * 0.08f + i * 2.1f) * CLOUD_BOB, CLOUD_AXIS);
                // At 3 degrees per tick a full turn takes 120 ticks; dir spins the sheets opposite
                // ways, and the second starts 90 degrees ahead.
                pose.mulPose(Axis.YP.rotationDegrees(dir * time * CLOUD_SPIN_DEG_PER_TICK + i * 90f));
                pose.translate(-CLOUD_AXIS, 0.0, -CLOUD_AXIS); // quads are authored in block-local space
                Contenus.dessiner(sheet, be.getBlockState(), pose, buffers, light, overlay);
                pose.popPose();
            }
        }
        // Drawn with the outer pose after the per-sheet pops, so the depot keeps the facing turn
        // but neither bobs nor spins.
        Contenus.dessiner("plasma_static_depot", be.getBlockState(), pose, buffers, light, overlay);
    }

    private void quadNorth(PoseStack pose, VertexConsumer vc, float x0, float y0, float x1, float y1,
                           float z, int light, int overlay) {
        Matrix4f m = pose.last().pose();
        float nx = 0, ny = 0, nz = -1;
        // Seen from the north the larger x lies on the viewer's left, so x1 takes u = 0 and x0
        // takes u = 1 to keep the texture unmirrored.
        vertex(vc, m, pose, x1, y0, z, 0f, 1f, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x0, y0, z, 1f, 1f, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x0, y1, z, 1f, 0f, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x1, y1, z, 0f, 0f, light, overlay, nx, ny, nz);
    }

    private void vertex(VertexConsumer vc, Matrix4f m, PoseStack pose, float x, float y, float z,
                        float u, float v, int light, int overlay, float nx, float ny, float nz) {
        // Block and sky light are each raised to at least 9, so the lit screen stays readable in
        // dark surroundings.
        vc.addVertex(m, x, y, z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(overlay)
                .setLight(LightTexture.pack(Math.max(LightTexture.block(light), 9), Math.max(LightTexture.sky(light), 9)))
                .setNormal(pose.last(), nx, ny, nz);
    }
}
