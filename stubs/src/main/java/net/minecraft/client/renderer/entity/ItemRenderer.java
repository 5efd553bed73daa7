// Stand-in for the host (Minecraft 1.21.1): "draws" an item as one blank quad and records the stacks it was asked for.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public static final RenderType ITEM = RenderType.named("item");
    public final List<ItemStack> rendered = new CopyOnWriteArrayList<>();

    /**
     * Ignores context, level and seed and emits one quad on one fixed layer; the real renderer
     * draws the item's model.
     */
    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
            MultiBufferSource buffers, Level level, int seed) {
        if (stack.isEmpty()) return;
        rendered.add(stack);
        VertexConsumer out = buffers.getBuffer(ITEM);
        for (int i = 0; i < 4; i++) {
            float x = i == 1 || i == 2 ? .5f : -.5f, y = i >= 2 ? .5f : -.5f;
            out.addVertex(pose.last(), x, y, 0).setColor(-1).setUv(x + .5f, y + .5f).setOverlay(overlay).setLight(light).setNormal(pose.last(), 0, 0, 1);
        }
    }
}
