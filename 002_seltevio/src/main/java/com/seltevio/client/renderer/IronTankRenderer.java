package com.seltevio.client.renderer;

import com.seltevio.block.IronTankBlock;
import com.seltevio.block.entity.IronTankBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;

import org.joml.Matrix4f;

/**
 * Renderer for the {@link IronTankBlockEntity}: the stored water and fertilized
 * liquid are drawn as two stacked translucent bands (water below, fertilized
 * above) on the west glass bulge, textured with the still water sprite and
 * tinted per liquid.
 */
public class IronTankRenderer implements BlockEntityRenderer<IronTankBlockEntity> {

    /** Small offset to avoid z-fighting against the glass. */
    private static final float EPS = 0.002f;

    // Bulge circle on the west glass: centre (GLASS_CY, GLASS_CZ) in the Y/Z plane,
    // radius GLASS_R. The liquid is chorded into that circle.
    private static final float GLASS_X = -0.00625f;     // west glass plane
    private static final float GLASS_CY = 16f / 16f;    // arc centre Y
    private static final float GLASS_CZ = 8.25f / 16f;  // arc centre Z
    private static final float GLASS_R = 3.75f / 16f;   // arc radius
    /**
     * Each fill band is cut into this many horizontal strips, each sized to the bulge chord at its
     * height; more strips follow the circle more closely at the cost of more quads.
     */
    private static final int STRIPS = 16;
    private static final int WATER_TINT = 0xE64A82B8;      // semi-transparent water blue (ARGB)
    private static final int FERTILIZED_TINT = 0xE66FA83C; // semi-transparent green

    public IronTankRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public AABB getRenderBoundingBox(IronTankBlockEntity be) {
        BlockPos p = be.getBlockPos();
        // The box reaches one block out on X and Z and two blocks up, so the liquid is not culled
        // while only the area around the block is in view.
        return new AABB(p.getX() - 1, p.getY(), p.getZ() - 1,
                p.getX() + 2, p.getY() + 2, p.getZ() + 2);
    }

    /**
     * The sprite is looked up on every frame from the block atlas, so it follows whatever
     * still-water texture the resource pack loads.
     */
    private static TextureAtlasSprite waterSprite() {
        ResourceLocation still =
                IClientFluidTypeExtensions.of(Fluids.WATER.getFluidType()).getStillTexture();
        return Minecraft.getInstance().getModelManager()
                .getAtlas(TextureAtlas.LOCATION_BLOCKS)
                .getSprite(still);
    }

    @Override
    public void render(IronTankBlockEntity be, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay) {
        int water = be.getWaterStored();
        int fertilized = be.getFertilizedStored();
        // A tank with nothing in it draws nothing; water and fertilized amounts are summed, so
        // both at zero skip the whole render.
        if (water + fertilized <= 0) return;

        pose.pushPose();
        // Rotate about the block center by the horizontal facing so the liquid
        // bulges the same way as the rotated glass and model.
        Direction facing = be.getBlockState().hasProperty(IronTankBlock.FACING)
                ? be.getBlockState().getValue(IronTankBlock.FACING) : Direction.WEST;
        // The liquid is authored for WEST (no rotation); UP and DOWN also fall through to 0
        // degrees.
        float yRot = switch (facing) {
            case NORTH -> 270f; case EAST -> 180f; case SOUTH -> 90f; default -> 0f;
        };
        if (yRot != 0f) {
            pose.translate(0.5, 0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(yRot));
            pose.translate(-0.5, 0, -0.5);
        }

        TextureAtlasSprite sprite = waterSprite();
        VertexConsumer vc = buffers.getBuffer(RenderType.translucent());

        // Stack bands: water from the bottom of the bulge up, fertilized above it,
        // together capped at 24000 mb (water first, then fertilized). Each band is
        // chorded into the west bulge arc (see fillBand).
        float cap = 24000f;
        // Fractions of the shared 24000 mb cap; fertilized only gets what water leaves, so pW + pF
        // never passes 1. Example: 18000 water and 12000 fertilized give pW = 0.75 and pF = 0.25,
        // not 0.5.
        float pW = Math.min(1f, water / cap);
        float pF = Math.min(1f - pW, fertilized / cap);
        // With the centre at 1.0 and a radius of 0.234375, the bands run from Y 0.765625 up to at
        // most 1.234375.
        float y0 = GLASS_CY - GLASS_R;                       // bottom of the bulge arc
        float span = 2f * GLASS_R;                           // bulge diameter
        float wTop = y0 + span * pW;
        float fTop = wTop + span * pF;

        // Water is drawn first and fertilized starts at wTop, so the two bands share an edge and
        // never overlap.
        fillBand(pose, vc, y0, wTop, WATER_TINT, light, overlay, sprite);
        fillBand(pose, vc, wTop, fTop, FERTILIZED_TINT, light, overlay, sprite);

        pose.popPose();
    }

    /**
     * A vertical band from {@code y0} to {@code y1} drawn as {@link #STRIPS}
     * thin quads. Each strip's width along Z is the chord of the bulge circle at
     * that strip's height, so the band follows the round glass.
     */
    private void fillBand(PoseStack pose, VertexConsumer vc, float y0, float y1, int argb,
            int light, int overlay, TextureAtlasSprite sprite) {
        // An empty or near-empty band is skipped, which also keeps step from becoming zero.
        if (y1 - y0 <= 1e-5f) return;
        float step = (y1 - y0) / STRIPS;
        for (int i = 0; i < STRIPS; i++) {
            float ya = y0 + step * i;
            float yb = ya + step;
            // Use the strip end nearest the arc centre (y = 1) for the chord half-width.
            float dy = Math.min(Math.abs(ya - GLASS_CY), Math.abs(yb - GLASS_CY));
            // The max with zero keeps sqrt from getting a negative value when a strip ends just
            // outside the circle.
            float dz = (float) Math.sqrt(Math.max(0f, GLASS_R * GLASS_R - dy * dy));
            // Strips that have shrunk to almost no width at the top or bottom of the circle are
            // dropped rather than drawn as slivers.
            if (dz <= 1e-4f) continue;
            quadWest(pose, vc, GLASS_CZ - dz, ya, GLASS_CZ + dz, yb, argb, light, overlay, sprite);
        }
    }

    /** One west-facing quad between Z {@code zA}/{@code zB} and Y {@code ya}/{@code yb}, just west of the glass plane. */
    private void quadWest(PoseStack pose, VertexConsumer vc, float zA, float ya, float zB, float yb,
            int argb, int light, int overlay, TextureAtlasSprite sprite) {
        Matrix4f m = pose.last().pose();
        // GLASS_X offset west by EPS.
        float x = -0.00825f;
        float nx = -1, ny = 0, nz = 0;
        // V is flipped so that the sprite's top edge sits at yb, the upper edge of the strip.
        float uA = sprite.getU0(), vA = sprite.getV1();
        float uB = sprite.getU1(), vB = sprite.getV0();
        vertex(vc, m, pose, x, ya, zA, uA, vA, argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x, ya, zB, uB, vA, argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x, yb, zB, uB, vB, argb, light, overlay, nx, ny, nz);
        vertex(vc, m, pose, x, yb, zA, uA, vB, argb, light, overlay, nx, ny, nz);
    }

    private void vertex(VertexConsumer vc, Matrix4f m, PoseStack pose, float x, float y, float z,
            float u, float v, int argb, int light, int overlay, float nx, float ny, float nz) {
        // The unsigned shift keeps the alpha byte at 0..255; 0xE6 is 230, about 90% opaque.
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // Light never drops below block and sky level 7, so the liquid stays visible in dark
        // rooms.
        vc.addVertex(m, x, y, z)
                .setColor(r, g, b, a)
                .setUv(u, v)
                .setOverlay(overlay)
                .setLight(LightTexture.pack(Math.max(LightTexture.block(light), 7), Math.max(LightTexture.sky(light), 7)))
                .setNormal(pose.last(), nx, ny, nz);
    }
}
