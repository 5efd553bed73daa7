package com.seltevio.client.renderer;

import com.seltevio.ExtractClient;
import com.seltevio.block.PolinatorBlock;
import com.seltevio.block.entity.PolinatorBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;

/**
 * Rendu du Pollinateur : le tambour, qui tourne tant que la machine est active, et l'écran de la face
 * ouest, allumé quand la machine est alimentée.
 */
public class PolinatorRenderer implements BlockEntityRenderer<PolinatorBlockEntity> {

    private static final ResourceLocation SCREEN_ON = ResourceLocation.fromNamespaceAndPath(
            "morefood_extract", "textures/block/polinator_screen_on.png");

    /** Écart de l'écran par rapport à la face du boîtier, pour éviter le z-fighting. */
    private static final float EPS = 0.003f;
    private static final float SCR_X = 0.0092f;
    private static final float SCR_Y0 = 0.5736f;
    private static final float SCR_Y1 = 0.6534f;
    private static final float SCR_Z0 = 0.4601f;
    private static final float SCR_Z1 = 0.6012f;

    /** Axe de rotation du tambour, en coordonnées bloc. */
    private static final float DRUM_CY = 0.7055f;
    private static final float DRUM_CZ = 0.4816f;
    /** Décalage vertical du tambour. */
    private static final float DRUM_Y_OFFSET = -0.10f;
    private static final float DRUM_SPEED_DEG_PER_TICK = 12f;

    private final BlockRenderDispatcher blockRenderer;
    /**
     * Each Polinator's last angle, keyed weakly so a machine that is gone drops it; an idle
     * machine keeps its own.
     */
    private final Map<PolinatorBlockEntity, Float> drumAngles = new WeakHashMap<>();

    public PolinatorRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public AABB getRenderBoundingBox(PolinatorBlockEntity be) {
        BlockPos p = be.getBlockPos();
        // The box spans two blocks upward so the drum and screen, which can extend above the
        // block's own cube, are not culled when the base block is off screen.
        return new AABB(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 2, p.getZ() + 1);
    }

    @Override
    public void render(PolinatorBlockEntity be, float partialTick, PoseStack ps,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        final boolean ecran = be.isConnectedToPower();
        final boolean tambour = be.isActive();

        ps.pushPose();
        Direction facing = be.getBlockState().hasProperty(PolinatorBlock.FACING)
                ? be.getBlockState().getValue(PolinatorBlock.FACING) : Direction.NORTH;
        // Rotation turns the model authored facing north to the block's facing; the pivot at the
        // block centre keeps it inside its own cell.
        float yRot = switch (facing) {
            case NORTH -> 0f;
            case EAST  -> 270f;
            case SOUTH -> 180f;
            case WEST  -> 90f;
            default    -> 0f;
        };
        if (yRot != 0f) {
            ps.translate(0.5, 0.0, 0.5);
            ps.mulPose(Axis.YP.rotationDegrees(yRot));
            ps.translate(-0.5, 0.0, -0.5);
        }

        // Le tambour ne tourne que si la machine est active ; sinon il garde son dernier angle.
        if (tambour) {
            // The angle comes from game time, not an accumulated value, so every Polinator spins
            // in step; 12 degrees per tick gives one full turn every 30 ticks. The time is taken
            // modulo 360 ticks, a whole number of turns, so the float keeps the partial tick.
            drumAngles.put(be, (be.getLevel().getGameTime() % 360L + partialTick) * DRUM_SPEED_DEG_PER_TICK);
        }
        float drumAngle = drumAngles.getOrDefault(be, 0f);

        BakedModel drumModel = Minecraft.getInstance().getModelManager().getModel(ExtractClient.POLINATOR_DRUM_MODEL);
        VertexConsumer dc = buffers.getBuffer(RenderType.cutout());
        ps.pushPose();
        ps.translate(0.0, DRUM_Y_OFFSET, 0.0);
        // Translate to the drum axis, rotate about X, then translate back, so the drum turns
        // around (y 0.7055, z 0.4816) rather than the block corner.
        ps.translate(0.0, DRUM_CY, DRUM_CZ);
        ps.mulPose(Axis.XP.rotationDegrees(drumAngle));
        ps.translate(0.0, -DRUM_CY, -DRUM_CZ);
        blockRenderer.getModelRenderer().renderModel(
                ps.last(), dc, be.getBlockState(), drumModel,
                1f, 1f, 1f, packedLight, packedOverlay, ModelData.EMPTY, RenderType.cutout());
        ps.popPose();

        if (ecran) {
            VertexConsumer vc = buffers.getBuffer(RenderType.entityCutoutNoCull(SCREEN_ON));
            // The screen sits EPS in front of the west face, at x 0.0092 - 0.003 = 0.0062, so it
            // never shares depth with the casing.
            quadWest(ps, vc, SCR_X - EPS, SCR_Y0, SCR_Y1, SCR_Z0, SCR_Z1, 0xFFFFFFFF, packedLight, packedOverlay);
        }

        ps.popPose();
    }

    /** Quad plaqué à la verticale sur le plan x = xf. */
    private void quadWest(PoseStack ps, VertexConsumer vc,
                          float xf, float y0, float y1, float z0, float z1,
                          int argb, int packedLight, int packedOverlay) {
        Matrix4f m = ps.last().pose();
        float nx = -1f, ny = 0f, nz = 0f;
        // Corners go around the quad in order; UV (0,1) at the bottom of z0 keeps the texture
        // upright seen from the west.
        vertex(vc, m, ps, xf, y0, z0, 0f, 1f, argb, packedLight, packedOverlay, nx, ny, nz);
        vertex(vc, m, ps, xf, y0, z1, 1f, 1f, argb, packedLight, packedOverlay, nx, ny, nz);
        vertex(vc, m, ps, xf, y1, z1, 1f, 0f, argb, packedLight, packedOverlay, nx, ny, nz);
        vertex(vc, m, ps, xf, y1, z0, 0f, 0f, argb, packedLight, packedOverlay, nx, ny, nz);
    }

    private void vertex(VertexConsumer vc, Matrix4f m, PoseStack ps,
                        float x, float y, float z, float u, float v,
                        int argb, int packedLight, int packedOverlay,
                        float nx, float ny, float nz) {
        // Unpacks ARGB from the top byte down; 0xFFFFFFFF gives opaque white, leaving the texture
        // untinted.
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >>> 16) & 0xFF;
        int g = (argb >>> 8) & 0xFF;
        int b = argb & 0xFF;
        vc.addVertex(m, x, y, z)
                .setColor(r, g, b, a)
                .setUv(u, v)
                .setOverlay(packedOverlay)
                .setLight(LightTexture.pack(Math.max(LightTexture.block(packedLight), 7), Math.max(LightTexture.sky(packedLight), 7)))
                .setNormal(ps.last(), nx, ny, nz);
    }
}
