package com.seltevio.client.renderer;

import com.seltevio.ExtractClient;
import com.seltevio.block.OscillatingFanBlock;
import com.seltevio.block.entity.OscillatingFanBlockEntity;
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
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Renders the oscillating fan's head and blade models, oriented by the block's
 * facing. While powered the head sweeps back and forth about a vertical axis and
 * the blade spins on top of that sweep; each fan gets a phase offset derived from
 * its position.
 */
public class OscillatingFanRenderer implements BlockEntityRenderer<OscillatingFanBlockEntity> {

    // Head pivot (vertical sweep axis) in block space.
    private static final float HEAD_PIVOT_X = 8f / 16f;
    private static final float HEAD_PIVOT_Z = 7f / 16f;
    // Back-and-forth sweep (degrees + period in ticks).
    private static final float SWEEP_AMPLITUDE_DEG = 50f;
    /**
     * One full back-and-forth sweep takes 140 ticks, which is 7 seconds at 20 ticks per second.
     */
    private static final float SWEEP_PERIOD_TICKS = 140f;
    // Blade spin axis and speed.
    private static final float BLADE_PIVOT_X = 0.5f;
    private static final float BLADE_PIVOT_Y = 11f / 16f;
    /**
     * At 14 degrees per tick, the blade turns 280 degrees per second.
     */
    private static final float SPIN_SPEED_DEG_PER_TICK = 14f;

    private final BlockRenderDispatcher blockRenderer;

    public OscillatingFanRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(OscillatingFanBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        boolean powered = be.isPowered();
        float sweep = 0f;
        float spin = 0f;
        if (powered) {
            float time = be.getLevel().getGameTime() + partialTick; // continuous across ticks
            // A deterministic per-position phase: every fan shares the sine shape
            // and frequency, but each one starts at a different point of it.
            long seed = be.getBlockPos().asLong();
            // The remainder of the packed position stays within -999..999 (it can be negative),
            // which gives a phase offset of up to about ±310 ticks. That offset is added to time
            // for both the sweep and the spin.
            float phase = (seed % 1000L) * 0.31f;
            sweep = SWEEP_AMPLITUDE_DEG * (float) Math.sin((time + phase) * (2f * Math.PI / SWEEP_PERIOD_TICKS));
            spin = (time + phase) * SPIN_SPEED_DEG_PER_TICK;
        }

        pose.pushPose();
        // Orient the whole fan to its placement facing about the block centre.
        Direction facing = be.getBlockState().getValue(OscillatingFanBlock.FACING);
        // The model is authored facing SOUTH. The angle is negated where it is applied, so NORTH
        // turns 180 degrees, WEST -90 and EAST -90 the other way.
        float blockYaw = switch (facing) {
            case NORTH -> 180f;
            case WEST -> 90f;
            case EAST -> 270f;
            default -> 0f;
        };
        if (blockYaw != 0f) {
            // The pivot is at the block's full centre, including Y, unlike the other renderers;
            // for a Y-axis rotation the Y offset cancels out.
            pose.translate(0.5, 0.5, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(-blockYaw));
            pose.translate(-0.5, -0.5, -0.5);
        }

        var blockRender = blockRenderer.getModelRenderer();

        // The head sweeps about its vertical pivot axis.
        pose.translate(HEAD_PIVOT_X, 0f, HEAD_PIVOT_Z);
        pose.mulPose(Axis.YP.rotationDegrees(sweep));
        pose.translate(-HEAD_PIVOT_X, 0f, -HEAD_PIVOT_Z);
        BakedModel headModel = Minecraft.getInstance().getModelManager()
                .getModel(ExtractClient.OSCILLATING_FAN_HEAD_MODEL);
        blockRender.renderModel(pose.last(), buffers.getBuffer(RenderType.cutout()), be.getBlockState(), headModel,
                1f, 1f, 1f, light, overlay, ModelData.EMPTY, RenderType.cutout());

        // The blade spins about the Z axis through its hub, on top of the head's sweep.
        pose.pushPose();
        // The Z pivot is 0, so the blade spins about a line parallel to Z through (0.5, 11/16).
        pose.translate(BLADE_PIVOT_X, BLADE_PIVOT_Y, 0f);
        pose.mulPose(Axis.ZP.rotationDegrees(spin));
        pose.translate(-BLADE_PIVOT_X, -BLADE_PIVOT_Y, 0f);
        BakedModel bladeModel = Minecraft.getInstance().getModelManager()
                .getModel(ExtractClient.OSCILLATING_FAN_BLADE_MODEL);
        blockRender.renderModel(pose.last(), buffers.getBuffer(RenderType.cutout()), be.getBlockState(), bladeModel,
                1f, 1f, 1f, light, overlay, ModelData.EMPTY, RenderType.cutout());
        pose.popPose(); // blade

        pose.popPose(); // block
    }
}
