package com.seltevio.client.renderer;

import com.seltevio.Extract;
import com.seltevio.ExtractClient;
import com.seltevio.block.VacuumOvenBlock;
import com.seltevio.block.entity.VacuumOvenBlockEntity;
import com.seltevio.client.Contenus;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Renders the vacuum oven. The in-chamber content is shown by swapping static
 * "stage" variants: while running, {@code vacuum_oven_decarb} appears for
 * cannabis flower, and raw BHO oil alternates between two frames of
 * {@code vacuum_oven_crumble_} or {@code vacuum_oven_budder_} depending on the
 * pending target.
 *
 * <p>The hinged door is a separate rigid model swung about its own hinge edge in
 * the block-entity pass.
 */
public class VacuumOvenRenderer implements BlockEntityRenderer<VacuumOvenBlockEntity> {

    // Hinge pivot in the block's local (north-facing) frame.
    private static final float HINGE_X = 15f / 16f;
    /**
     * This hinge sits one pixel further toward the front than the culture chamber's, at 2/16
     * instead of 3/16.
     */
    private static final float HINGE_Z = 2f / 16f;
    private static final float OPEN_ANGLE_DEG = -120f;
    /**
     * At 20 ticks per second, 8 ticks is 0.4 s per frame.
     */
    private static final int BUBBLE_FRAME_TICKS = 8;  // frame alternation rate (~0.4s/frame)

    private final BlockRenderDispatcher blockRenderer;

    public VacuumOvenRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(VacuumOvenBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        float angle = Mth.lerp(partialTick, be.prevOpenAmount, be.openAmount) * OPEN_ANGLE_DEG;

        pose.pushPose();
        // A state without FACING is drawn in the north frame.
        Direction facing = be.getBlockState().hasProperty(VacuumOvenBlock.FACING)
                ? be.getBlockState().getValue(VacuumOvenBlock.FACING) : Direction.NORTH;
        float yRot = switch (facing) {
            case SOUTH -> 180f;
            case WEST -> 90f;
            case EAST -> 270f;
            default -> 0f;
        };
        if (yRot != 0f) {
            pose.translate(0.5, 0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(yRot));
            pose.translate(-0.5, 0, -0.5);
        }

        // Chamber content; only drawn while a job is running.
        String contenu = be.isRunning() ? contenu(be) : null;
        // Null means no variant fits the input, or the oven is idle; in that case only the door is
        // drawn.
        if (contenu != null) {
            Contenus.dessiner(contenu, be.getBlockState(), pose, buffers, light, overlay);
        }

        // Hinged door — the only moving rigid element.
        pose.translate(HINGE_X, 0, HINGE_Z);
        pose.mulPose(Axis.YP.rotationDegrees(angle));
        pose.translate(-HINGE_X, 0, -HINGE_Z);
        BakedModel door = Minecraft.getInstance().getModelManager().getModel(ExtractClient.VACUUM_OVEN_DOOR_MODEL);
        blockRenderer.getModelRenderer().renderModel(pose.last(), buffers.getBuffer(RenderType.cutout()),
                be.getBlockState(), door, 1f, 1f, 1f, light, overlay, ModelData.EMPTY, RenderType.cutout());

        pose.popPose();
    }

    /**
     * The choice depends only on slot 0: flower maps to decarb, and raw BHO oil maps to an
     * animated crumble or budder variant. Any other item, or an empty slot, gives null.
     */
    private static String contenu(VacuumOvenBlockEntity be) {
        ItemStack input = be.getItemHandler().getStackInSlot(VacuumOvenBlockEntity.SLOT_INPUT);
        if (input.is(Extract.CANNABIS_FLOWER.get())) return "vacuum_oven_decarb";
        if (input.is(Extract.BHO_OIL_RAW.get())) {
            // A pending target of 0 selects crumble; every other value selects budder.
            String base = be.getPendingTarget() == VacuumOvenBlockEntity.TARGET_CRUMBLE ? "vacuum_oven_crumble_" : "vacuum_oven_budder_";
            long tick = be.getLevel() != null ? be.getLevel().getGameTime() : 0L;
            // Adds 0..15 ticks from the packed position to offset the frame flip between ovens;
            // the flip happens every 8 ticks.
            long ph = tick + (be.getBlockPos().asLong() & 15);
            return base + ((ph / BUBBLE_FRAME_TICKS) & 1);
        }
        return null;
    }
}
