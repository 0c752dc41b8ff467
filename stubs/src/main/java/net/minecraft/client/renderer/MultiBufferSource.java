// Stand-in for Minecraft's MultiBufferSource: hands out a VertexConsumer per RenderType; Recording keeps the vertices.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** Host: one vertex as recorded (position already transformed by the pose). */
    final class Vertex {
        public float x, y, z, u, v, normalX, normalY, normalZ;
        public int red = 255, green = 255, blue = 255, alpha = 255, overlayU, overlayV, lightU, lightV;

        @Override
        public String toString() {
            return String.format(java.util.Locale.ROOT, "(%.3f, %.3f, %.3f) rgba(%d,%d,%d,%d)", x, y, z, red, green, blue, alpha);
        }
    }

    /** Host: a buffer source that records every vertex per RenderType, in order. */
    final class Recording implements MultiBufferSource {
        private final Map<RenderType, List<Vertex>> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            List<Vertex> vertices = buffers.computeIfAbsent(renderType, type -> new ArrayList<>());
            return new VertexConsumer() {
                private Vertex last() {
                    if (vertices.isEmpty()) {
                        throw new IllegalStateException("No vertex started");
                    }
                    return vertices.get(vertices.size() - 1);
                }

                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    Vertex vertex = new Vertex();
                    vertex.x = x;
                    vertex.y = y;
                    vertex.z = z;
                    vertices.add(vertex);
                    return this;
                }

                @Override
                public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                    Vertex vertex = last();
                    vertex.red = red;
                    vertex.green = green;
                    vertex.blue = blue;
                    vertex.alpha = alpha;
                    return this;
                }

                @Override
                public VertexConsumer setUv(float u, float v) {
                    last().u = u;
                    last().v = v;
                    return this;
                }

                @Override
                public VertexConsumer setUv1(int u, int v) {
                    last().overlayU = u;
                    last().overlayV = v;
                    return this;
                }

                @Override
                public VertexConsumer setUv2(int u, int v) {
                    last().lightU = u;
                    last().lightV = v;
                    return this;
                }

                @Override
                public VertexConsumer setNormal(float x, float y, float z) {
                    Vertex vertex = last();
                    vertex.normalX = x;
                    vertex.normalY = y;
                    vertex.normalZ = z;
                    return this;
                }
            };
        }

        public Map<RenderType, List<Vertex>> buffers() {
            return buffers;
        }

        public List<Vertex> vertices(RenderType renderType) {
            return buffers.getOrDefault(renderType, List.of());
        }
    }
}
