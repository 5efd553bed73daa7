// Stand-in for the host (Minecraft 1.21.1 + NeoForge extension): draws a block entity.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

/**
 * Unlike the real interface, this stub lacks getViewDistance and shouldRender.
 */
public interface BlockEntityRenderer<T extends BlockEntity> {
    void render(T be, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay);

    default boolean shouldRenderOffScreen(T be) { return false; }

    default AABB getRenderBoundingBox(T be) { return new AABB(be.getBlockPos()); }
}
