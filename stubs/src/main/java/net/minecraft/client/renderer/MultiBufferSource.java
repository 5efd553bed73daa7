// Stand-in for the host (Minecraft 1.21.1): hands out a vertex sink per render type; BufferSource counts what was emitted.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        /** Vertices emitted per render type since creation (or clear()). */
        public final Map<RenderType, Integer> vertices = new LinkedHashMap<>();
        /** Render types flushed by endBatch, in order. */
        public final List<RenderType> batches = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            vertices.putIfAbsent(type, 0);
            return new Counting(this, type);
        }

        public int count(RenderType type) { return vertices.getOrDefault(type, 0); }

        public void clear() {
            vertices.clear();
            batches.clear();
        }

        /**
         * Only records the type; Minecraft draws the pending vertices.
         */
        public void endBatch(RenderType type) { batches.add(type); }

        public void endBatch() { batches.addAll(vertices.keySet()); }
    }

    record Counting(BufferSource source, RenderType type) implements VertexConsumer {
        /**
         * Only counts; Minecraft's buffers store each attribute.
         */
        public VertexConsumer addVertex(float x, float y, float z) {
            source.vertices.merge(type, 1, Integer::sum);
            return this;
        }

        public VertexConsumer setColor(int r, int g, int b, int a) { return this; }

        public VertexConsumer setUv(float u, float v) { return this; }

        public VertexConsumer setUv1(int u, int v) { return this; }

        public VertexConsumer setUv2(int u, int v) { return this; }

        public VertexConsumer setNormal(float x, float y, float z) { return this; }
    }
}
