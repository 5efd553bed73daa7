// Stand-in for the host (Minecraft 1.21.1): draws block entities with the renderers registered for their types.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityRenderer<T> getRenderer(T be) {
        BlockEntityRendererProvider<T> p = (BlockEntityRendererProvider<T>) BlockEntityRenderers.PROVIDERS.get(be.getType());
        if (p == null) return null;
        Minecraft mc = Minecraft.getInstance();
        // Renderers are made on first use per type and kept; the real dispatcher builds them all
        // on reload.
        return (BlockEntityRenderer<T>) renderers.computeIfAbsent(be.getType(),
                t -> p.create(new BlockEntityRendererProvider.Context(mc.getBlockRenderer(), mc.getItemRenderer(), mc.font)));
    }

    /** Draws one block entity, placed relative to the camera position; returns whether a renderer drew it. */
    public <T extends BlockEntity> boolean render(T be, float partialTick, PoseStack pose, MultiBufferSource buffers, Vec3 camera) {
        BlockEntityRenderer<T> r = getRenderer(be);
        if (r == null) return false;
        BlockPos pos = be.getBlockPos();
        Level level = be.getLevel();
        // With no level this draws full-bright; the real dispatcher skips such block entities.
        int light = level == null ? LightTexture.FULL_BRIGHT : LightTexture.pack(level.getBrightness(LightLayer.BLOCK, pos), level.getBrightness(LightLayer.SKY, pos));
        pose.pushPose();
        pose.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
        r.render(be, partialTick, pose, buffers, light, OverlayTexture.NO_OVERLAY);
        pose.popPose();
        return true;
    }
}
