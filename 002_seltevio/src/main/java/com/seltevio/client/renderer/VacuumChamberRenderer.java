package com.seltevio.client.renderer;

import com.seltevio.block.VacuumChamberBlock;
import com.seltevio.block.entity.VacuumChamberBlockEntity;
import com.seltevio.client.Contenus;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;

/**
 * Renders the vacuum chamber contents while it is running: a flat foam plaque
 * and, over it, a foam volume that swells and shrinks ("mousse qui gonfle").
 * The swell is a Y-scale anchored at the plaque surface
 * (translate-scale-untranslate), so the foam grows upward from its base, while
 * a breathing sine drives the expanding/deflating look.
 *
 * <p>Both meshes are {@link Contenus} models: {@code vacuum_chamber_plat} (the
 * flat plaque) and {@code vacuum_chamber_mousse_0/1} (two alternating bubble
 * frames).
 */
public class VacuumChamberRenderer implements BlockEntityRenderer<VacuumChamberBlockEntity> {

    /**
     * One pixel (1/16 block) times 0.3, about 0.019 blocks; the foam Y-scale pivots on this height
     * so the foam's base stays put while it swells.
     */
    private static final float FOAM_BASE_Y = 0.0625f * 0.3f;   // anchor height of the foam's base
    private static final float BREATH_TICKS = 60f;             // one inflate+deflate cycle
    private static final float BREATH_LOW = 0.75f;             // shrinks to this of max
    private static final int BUBBLE_FRAME_TICKS = 6;           // bubbling animation alternation rate

    public VacuumChamberRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(VacuumChamberBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        // An idle chamber draws nothing at all, neither the plaque nor the foam.
        if (!be.isRunning()) return;

        pose.pushPose();
        // A state without FACING is drawn in the north frame, unrotated.
        Direction facing = be.getBlockState().hasProperty(VacuumChamberBlock.FACING)
                ? be.getBlockState().getValue(VacuumChamberBlock.FACING) : Direction.NORTH;
        float yRot = switch (facing) {
            case SOUTH -> 180f;
            case WEST -> 90f;
            case EAST -> 270f;
            default -> 0f;
        };
        // Rotating about the block centre (0.5, 0, 0.5) keeps the model inside its own block
        // space; north needs no rotation.
        if (yRot != 0f) {
            pose.translate(0.5, 0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(yRot));
            pose.translate(-0.5, 0, -0.5);
        }

        // The flat foam plaque.
        Contenus.dessiner("vacuum_chamber_plat", be.getBlockState(), pose, buffers, light, overlay);

        // The bubbling foam: 2 discrete frames alternating, scaled by a
        // breathing sine so the foam expands/deflates while animated.
        long tick = be.getLevel() != null ? be.getLevel().getGameTime() : 0L;
        // Adds 0..63 ticks from the packed block position so neighbouring chambers don't breathe
        // or bubble in lockstep.
        long ph = tick + (be.getBlockPos().asLong() & 63);
        // The sine maps to 0..1 over a 60-tick cycle; partialTick keeps the motion smooth between
        // game ticks.
        float breath = 0.5f + 0.5f * Mth.sin((ph + partialTick) * 2.0f * (float) Math.PI / BREATH_TICKS);
        // For example, breath 0 gives scale 0.75 and breath 1 gives 1.0, so the foam never goes
        // below three quarters of its height.
        float s = Mth.lerp(breath, BREATH_LOW, 1.0f);
        pose.translate(0, FOAM_BASE_Y, 0);
        pose.scale(1f, s, 1f);
        pose.translate(0, -FOAM_BASE_Y, 0);
        // The frame flips every 6 ticks: ph 0..5 selects _0 and ph 6..11 selects _1.
        Contenus.dessiner("vacuum_chamber_mousse_" + ((ph / BUBBLE_FRAME_TICKS) & 1), be.getBlockState(), pose, buffers, light, overlay);

        pose.popPose();
    }
}
