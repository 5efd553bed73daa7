// Stand-in for the host (Minecraft 1.21.1): "draws" a model as a blank unit cube and records which model it drew.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class ModelBlockRenderer {
    public final List<BakedModel> rendered = new CopyOnWriteArrayList<>();

    /**
     * The real renderer draws the model's quads; this stub ignores model, data and type and emits
     * a unit cube, 24 vertices.
     */
    public void renderModel(PoseStack.Pose pose, VertexConsumer out, BlockState state, BakedModel model, float r, float g, float b,
            int light, int overlay, ModelData data, RenderType type) {
        rendered.add(model);
        for (int face = 0; face < 6; face++) {
            int axis = face / 2;
            float w = face % 2;
            for (int i = 0; i < 4; i++) {
                float p = i == 1 || i == 2 ? 1 : 0, q = i >= 2 ? 1 : 0;
                float x = axis == 0 ? w : p, y = axis == 1 ? w : axis == 0 ? p : q, z = axis == 2 ? w : q;
                out.addVertex(pose, x, y, z).setColor(r, g, b, 1).setUv(p, q).setOverlay(overlay).setLight(light).setNormal(pose, axis == 0 ? 1 : 0, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0);
            }
        }
    }
}
