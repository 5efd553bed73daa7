/*
 * Draws the model at ExtractClient.FERTILIZER_BOTTLE_MODEL over the machine, turned about the
 * block centre by a yaw taken from FACING with the same mapping AutoTrimmerRenderer uses. The pose
 * is pushed only after the early-return check and popped at the end, so the facing rotation never
 * reaches later draws.
 */
package com.seltevio.client.renderer;

import com.seltevio.ExtractClient;
import com.seltevio.block.FertilizerMachineBlock;
import com.seltevio.block.entity.FertilizerMachineBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.client.model.data.ModelData;

// Bouteille d'engrais de la FertilizerMachine : dessinée quand une bouteille
// est présente ou que la machine tourne. La rotation suit le facing du bloc.
public class FertilizerMachineRenderer implements BlockEntityRenderer<FertilizerMachineBlockEntity> {
    private final BlockRenderDispatcher blockRenderer;

    public FertilizerMachineRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(FertilizerMachineBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // With neither a bottle nor a running machine nothing is drawn; returning before pushPose
        // keeps pushes and pops balanced.
        if (!blockEntity.hasBottle() && !blockEntity.isRunning()) {
            return;
        }
        poseStack.pushPose();
        var facing = blockEntity.getBlockState().hasProperty(FertilizerMachineBlock.FACING)
                ? blockEntity.getBlockState().getValue(FertilizerMachineBlock.FACING)
                : Direction.NORTH;
        // Example: EAST gives 270° and WEST 90°; NORTH and any other value give 0.
        float yaw = switch (facing) {
            case EAST -> 270.0f;
            case SOUTH -> 180.0f;
            case WEST -> 90.0f;
            default -> 0.0f;
        };
        // At yaw 0 the pivot and rotation are skipped; otherwise moving to the centre in X and Z
        // first makes the bottle turn in place instead of about the block corner.
        if (yaw != 0.0f) {
            poseStack.translate(0.5, 0.0, 0.5);
            poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
            poseStack.translate(-0.5, 0.0, -0.5);
        }
        // The model is looked up from the model manager on every frame and drawn with the cutout
        // render type, white tint and empty model data under the current pose.
        var bottleModel = Minecraft.getInstance().getModelManager().getModel(ExtractClient.FERTILIZER_BOTTLE_MODEL);
        blockRenderer.getModelRenderer().renderModel(poseStack.last(), buffer.getBuffer(RenderType.cutout()), blockEntity.getBlockState(), bottleModel, 1.0f, 1.0f, 1.0f, packedLight, packedOverlay, ModelData.EMPTY, RenderType.cutout());
        poseStack.popPose();
    }
}
