package com.seltevio.client.renderer;

import com.seltevio.ExtractClient;
import com.seltevio.block.entity.MisterBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Renders the mister's muzzle model rotated about the block's vertical centre
 * axis. While active the angle follows {@link MisterBlockEntity#headAngle}; while
 * inactive the last angle is kept.
 */
public class MisterRenderer implements BlockEntityRenderer<MisterBlockEntity> {

    private final BlockRenderDispatcher blockRenderer;
    /**
     * Each mister's last 'on' angle, keyed weakly so a mister that is gone drops it: held (no
     * reset) while idle, so it resumes.
     */
    private final Map<MisterBlockEntity, Float> headAngles = new WeakHashMap<>();

    public MisterRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(MisterBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // Rotate only while spraying; otherwise keep the previous angle.
        if (be.isActive()) {
            // The angle depends only on game time plus partialTick, so all active misters point
            // the same way.
            headAngles.put(be, MisterBlockEntity.headAngle(be.getLevel().getGameTime(), partialTick));
        }
        float headAngle = headAngles.getOrDefault(be, 0f);

        pose.pushPose();
        // Turn about the vertical axis through the block centre.
        pose.translate(0.5, 0, 0.5);
        // While inactive this reuses its stored angle; before this mister has been active it is 0.
        pose.mulPose(Axis.YP.rotationDegrees(headAngle));
        pose.translate(-0.5, 0, -0.5);

        BakedModel head = Minecraft.getInstance().getModelManager()
                .getModel(ExtractClient.MISTER_MUZZLE_MODEL);
        blockRenderer.getModelRenderer().renderModel(
                pose.last(), buffers.getBuffer(RenderType.cutout()), be.getBlockState(),
                head, 1f, 1f, 1f, light, overlay, ModelData.EMPTY,
                RenderType.cutout());
        pose.popPose();
    }
}
