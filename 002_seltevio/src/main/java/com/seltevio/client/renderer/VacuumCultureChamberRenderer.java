package com.seltevio.client.renderer;

import com.seltevio.ExtractClient;
import com.seltevio.block.VacuumCultureChamberBlock;
import com.seltevio.block.entity.VacuumCultureChamberBlockEntity;
import com.seltevio.client.Contenus;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Renders the vacuum culture chamber. The culture growing on the agar is shown
 * by swapping static "stage" variants rather than a real animation: while
 * running, {@code vacuum_culture_colonies_1..3} (sparse to dense colonies) is
 * chosen from run progress and drawn in the block's facing frame.
 *
 * <p>The {@code vacuum_culture_chamber_door} model is a separate rigid piece,
 * swung about its hinge edge with a plain Y-rotation driven by the interpolated
 * open amount.
 */
public class VacuumCultureChamberRenderer implements BlockEntityRenderer<VacuumCultureChamberBlockEntity> {

    // Hinge pivot in the block's local (north-facing) frame.
    private static final float HINGE_X = 15f / 16f;
    /**
     * The hinge is the pivot, so changing it moves the edge the dome swings about, not the closed
     * position of the dome.
     */
    private static final float HINGE_Z = 3f / 16f;
    /**
     * A fully open door gives -120 degrees about Y; openAmount is a 0..1 fraction of this.
     */
    private static final float OPEN_ANGLE_DEG = -120f;

    private final BlockRenderDispatcher blockRenderer;

    public VacuumCultureChamberRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(VacuumCultureChamberBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // Interpolating between the previous and the current open amount gives a smooth swing
        // between ticks.
        float angle = Mth.lerp(partialTick, be.prevOpenAmount, be.openAmount) * OPEN_ANGLE_DEG;

        pose.pushPose();
        // A state without FACING falls back to the north frame; the hinge constants are given in
        // that frame.
        Direction facing = be.getBlockState().hasProperty(VacuumCultureChamberBlock.FACING)
                ? be.getBlockState().getValue(VacuumCultureChamberBlock.FACING) : Direction.NORTH;
        float yRot = switch (facing) {
            case SOUTH -> 180f;
            case WEST -> 90f;
            case EAST -> 270f;
            default -> 0f;
        };
        // The facing rotation comes before both the colonies and the door, so the hinge pivot
        // turns with the block.
        if (yRot != 0f) {
            pose.translate(0.5, 0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(yRot));
            pose.translate(-0.5, 0, -0.5);
        }

        // Colonies on the agar while running (stage 1..3 by progress).
        if (be.isRunning()) {
            // Progress splits into thirds; for example, with max 300, progress 0..99 gives stage
            // 1, 100..199 stage 2, and 200..300 stage 3. Math.min caps the result at 3 when
            // progress equals max, and Math.max(1, ...) avoids a division by zero when max is 0.
            int stage = 1 + Math.min(2, be.getProgress() * 3 / Math.max(1, be.getMaxProgress()));
            Contenus.dessiner("vacuum_culture_colonies_" + stage, be.getBlockState(), pose, buffers, light, overlay);
        }

        // Swinging dome, hinged at its base edge.
        pose.translate(HINGE_X, 0, HINGE_Z);
        // The door rotation is applied last on the stack, so it reaches only the door and not the
        // colonies drawn before it.
        pose.mulPose(Axis.YP.rotationDegrees(angle));
        pose.translate(-HINGE_X, 0, -HINGE_Z);
        BakedModel door = Minecraft.getInstance().getModelManager().getModel(ExtractClient.VACUUM_CULTURE_CHAMBER_DOOR_MODEL);
        // The door model is rendered straight through the block model renderer in the cutout
        // layer, using the block's light and overlay.
        blockRenderer.getModelRenderer().renderModel(pose.last(), buffers.getBuffer(RenderType.cutout()),
                be.getBlockState(), door, 1f, 1f, 1f, light, overlay, ModelData.EMPTY, RenderType.cutout());

        pose.popPose();
    }
}
