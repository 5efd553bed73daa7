// Stand-in for the host (Minecraft 1.21.1): makes a block entity renderer from the client's renderers.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        private final BlockRenderDispatcher blockRenderer;

        /**
         * Item renderer and font are dropped; the real Context returns them through getters.
         */
        public Context(BlockRenderDispatcher blockRenderer, ItemRenderer itemRenderer, Font font) {
            this.blockRenderer = blockRenderer;
        }

        public BlockRenderDispatcher getBlockRenderDispatcher() { return blockRenderer; }
    }
}
