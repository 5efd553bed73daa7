/*
 * Draws an inline duct fan's spinning blade. While powered, the blade angle comes from world game
 * time, so every powered fan turns in phase; each fan's last angle is kept in a weak map, so an
 * unpowered fan stays where it stopped, or at 0 if never seen powered. The pose is turned to the
 * block's AXIS (Z by default), then the blade model spins about the block centre and is drawn with
 * the cutout render type.
 */
package com.seltevio.client.renderer;

import com.seltevio.block.InlineDuctFanBlock;
import com.seltevio.block.entity.InlineDuctFanBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class InlineDuctFanRenderer implements BlockEntityRenderer<InlineDuctFanBlockEntity> {
    /**
     * One full turn every 15 ticks, so the 360-tick wrap below equals 24 whole turns and causes no
     * jump; e.g. game time 361 with partial tick 0.5 gives (1 + 0.5) * 24 = 36 degrees.
     */
    private static final float SPIN_SPEED_DEG_PER_TICK = 24f;
    private final BlockRenderDispatcher blockRenderer;
    /**
     * Each fan's last angle, keyed weakly so a fan that is gone drops it; an unpowered fan keeps
     * its own.
     */
    private final Map<InlineDuctFanBlockEntity, Float> bladeAngles = new WeakHashMap<>();

    public InlineDuctFanRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }
    @Override
    public void render(InlineDuctFanBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        boolean connected = be.isConnectedToPower();
        if (connected) {
            // Derived from world time, so all powered fans stay in phase. The time is taken modulo
            // 360 ticks, a whole number of turns, so the float keeps the partial tick.
            bladeAngles.put(be, (be.getLevel().getGameTime() % 360L + partialTick) * SPIN_SPEED_DEG_PER_TICK);
        }
        float bladeAngle = bladeAngles.getOrDefault(be, 0f);
        pose.pushPose();
        net.minecraft.core.Direction.Axis axis = be.getBlockState().hasProperty(InlineDuctFanBlock.AXIS)
            ? be.getBlockState().getValue(InlineDuctFanBlock.AXIS) : net.minecraft.core.Direction.Axis.Z;
        pose.translate(0.5, 0.5, 0.5);
        // The blade model spins about Z; a 90° turn about Y lines it up with X, and a 90° turn
        // about X lines it up with Y.
        switch (axis) {
            case X -> pose.mulPose(com.mojang.math.Axis.YP.rotationDegrees(90f));
            case Y -> pose.mulPose(com.mojang.math.Axis.XP.rotationDegrees(90f));
            default -> {}
        }
        pose.translate(-0.5, -0.5, -0.5);
        pose.pushPose();
        // Z is left at 0 because a rotation about Z does not depend on depth.
        pose.translate(0.5, 0.5, 0.0);
        pose.mulPose(com.mojang.math.Axis.ZP.rotationDegrees(bladeAngle));
        pose.translate(-0.5, -0.5, 0);
        net.minecraft.client.resources.model.BakedModel blade = net.minecraft.client.Minecraft.getInstance().getModelManager()
            .getModel(com.seltevio.ExtractClient.INLINE_DUCT_FAN_BLADE_MODEL);
        blockRenderer.getModelRenderer().renderModel(pose.last(),
            buffers.getBuffer(net.minecraft.client.renderer.RenderType.cutout()),
            be.getBlockState(), blade, 1f, 1f, 1f, light, overlay, net.neoforged.neoforge.client.model.data.ModelData.EMPTY, net.minecraft.client.renderer.RenderType.cutout());
        // Pops both pushes so the caller's stack stays balanced.
        pose.popPose();
        pose.popPose();
    }
}
