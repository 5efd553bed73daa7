/*
 * Animates three parts of the auto trimmer from block-entity fields. A drum spins by an
 * interpolated angle. A load of leaves and heads is shown only while the machine runs with a
 * non-empty input. A door swings about its hinge by an interpolated opening amount. Each part is
 * drawn in its own push/pop and reapplies the facing yaw, so the drum spin and the door swing
 * never stack. The heads' roll reuses the drum angle computed in step 1, so that step must come
 * first.
 */
package com.seltevio.client.renderer;

import com.seltevio.Extract;
import com.seltevio.ExtractClient;
import com.seltevio.block.AutoTrimmerBlock;
import com.seltevio.block.entity.AutoTrimmerBlockEntity;
import com.seltevio.client.Contenus;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

public class AutoTrimmerRenderer implements BlockEntityRenderer<AutoTrimmerBlockEntity> {
    // Charnière de la porte (en blocs) et angle d'ouverture complète.
    private static final float HINGE_X = 0.9062F;
    private static final float HINGE_Z = 0.0469F;
    private static final float OPEN_ANGLE_DEG = -120.0F;

    // Centre de rotation du tambour (axe local Z).
    private static final float DRUM_CX = 0.50f;
    private static final float DRUM_CY = 1.0625F;
    // Amplitude, en degrés, du roulis du contenu autour de l'axe du tambour.
    private static final float TUMBLE_DEG = 22.0f;

    private final BlockRenderDispatcher blockRenderer;

    public AutoTrimmerRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    // Boîte de rendu élargie autour du bloc pour couvrir toute la machine.
    @Override
    public AABB getRenderBoundingBox(AutoTrimmerBlockEntity blockEntity) {
        // The box spans x−2 to x+3, y to y+3 and z−2 to z+3, a 5×3×5 region, so the machine is
        // still drawn when that region is visible even if the block itself is out of view.
        var pos = blockEntity.getBlockPos();
        return new AABB(pos.getX() - 2, pos.getY(), pos.getZ() - 2,
                pos.getX() + 3, pos.getY() + 3, pos.getZ() + 3);
    }

    @Override
    public void render(AutoTrimmerBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // A state without FACING is drawn as if facing north.
        var facing = blockEntity.getBlockState().hasProperty(AutoTrimmerBlock.FACING)
                ? blockEntity.getBlockState().getValue(AutoTrimmerBlock.FACING)
                : Direction.NORTH;
        // NORTH, and any other value, maps to 0, so applyFacing skips the rotation for it.
        float yaw = switch (facing) {
            case EAST -> 270.0f;
            case SOUTH -> 180.0f;
            case WEST -> 90.0f;
            default -> 0.0f;
        };
        var blockState = blockEntity.getBlockState();

        // 1. Tambour : tourne autour de son axe (local Z).
        poseStack.pushPose();
        applyFacing(poseStack, yaw);
        // Interpolates between last tick's angle and this tick's; e.g. prev 10, current 20 and
        // partialTick 0.5 give 15°.
        float drumAngle = Mth.lerp(partialTick, blockEntity.prevDrumAngle, blockEntity.drumAngle);
        // The spin pivots on (DRUM_CX, DRUM_CY) in the block's local frame after the facing yaw,
        // so the drum axis follows the block's orientation.
        poseStack.translate(DRUM_CX, DRUM_CY, 0.0);
        poseStack.mulPose(Axis.ZP.rotationDegrees(drumAngle));
        poseStack.translate(-DRUM_CX, -DRUM_CY, 0.0);
        var drumModel = Minecraft.getInstance().getModelManager().getModel(ExtractClient.AUTO_TRIMMER_DRUM_MODEL);
        blockRenderer.getModelRenderer().renderModel(poseStack.last(), buffer.getBuffer(RenderType.cutout()), blockState, drumModel, 1.0f, 1.0f, 1.0f, packedLight, packedOverlay, ModelData.EMPTY, RenderType.cutout());
        // Les feuilles tournent avec le tambour pendant la tonte.
        String type = blockEntity.isRunning()
                ? tas(blockEntity.getItemHandler().getStackInSlot(AutoTrimmerBlockEntity.SLOT_INPUT)) : null;
        if (type != null) {
            Contenus.dessiner("auto_trimmer_feuilles", blockState, poseStack, buffer, packedLight, packedOverlay);
        }
        poseStack.popPose();

        // 2. Têtes : modèle selon l'input ; elles roulent autour de l'axe du
        //    tambour (local Z) pendant la tonte.
        if (type != null) {
            poseStack.pushPose();
            applyFacing(poseStack, yaw);
            // The roll swings twice per drum turn: drumAngle 45 gives sin 90° = 1 and a 22° tilt,
            // while drumAngle 90 gives sin 180° = 0 and no tilt.
            float roll = TUMBLE_DEG * Mth.sin(drumAngle * Mth.DEG_TO_RAD * 2.0f);
            poseStack.translate(DRUM_CX, DRUM_CY, 0.0);
            poseStack.mulPose(Axis.ZP.rotationDegrees(roll));
            poseStack.translate(-DRUM_CX, -DRUM_CY, 0.0);
            Contenus.dessiner(type, blockState, poseStack, buffer, packedLight, packedOverlay);
            poseStack.popPose();
        }

        // 3. Porte : pivote autour de sa charnière selon l'ouverture.
        poseStack.pushPose();
        applyFacing(poseStack, yaw);
        // open 0 leaves the door shut, 1 turns it the full −120° about Y, and 0.5 turns it −60°.
        float open = Mth.lerp(partialTick, blockEntity.prevOpenAmount, blockEntity.openAmount);
        poseStack.translate(HINGE_X, 0.0, HINGE_Z);
        poseStack.mulPose(Axis.YP.rotationDegrees(OPEN_ANGLE_DEG * open));
        poseStack.translate(-HINGE_X, 0.0, -HINGE_Z);
        var doorModel = Minecraft.getInstance().getModelManager().getModel(ExtractClient.AUTO_TRIMMER_DOOR_MODEL);
        blockRenderer.getModelRenderer().renderModel(poseStack.last(), buffer.getBuffer(RenderType.cutout()), blockState, doorModel, 1.0f, 1.0f, 1.0f, packedLight, packedOverlay, ModelData.EMPTY, RenderType.cutout());
        poseStack.popPose();
    }

    // Modèle de tas d'après l'input — null si vide.
    private static String tas(ItemStack input) {
        // The frozen plant is checked first and gets its own model; any other non-empty item gets
        // the ordinary heads.
        if (input.is(Extract.FRESH_FROZEN_CANNABIS_PLANT.get())) return "auto_trimmer_tetes_givrees";
        return input.isEmpty() ? null : "auto_trimmer_tetes";
    }

    // Multiplie par la rotation Y du facing autour du centre du bloc.
    private static void applyFacing(PoseStack poseStack, float yaw) {
        // A zero yaw skips all three steps; otherwise the pivot moves only in X and Z, because a
        // turn about Y leaves heights unchanged.
        if (yaw != 0.0f) {
            poseStack.translate(0.5, 0.0, 0.5);
            poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
            poseStack.translate(-0.5, 0.0, -0.5);
        }
    }
}
