/*
 * Draws the rosin press's contents from its item handler. The bag piece appears only when the bag
 * slot is filled and the flower slot holds at least FLOWERS_PER_PRESS. A puddle piece follows the
 * press stage, and the cake piece appears whenever the output slot is filled. All pieces are
 * turned with the block's FACING so that they follow the block's orientation.
 */
package com.seltevio.client.renderer;

import com.seltevio.block.RosinPressBlock;
import com.seltevio.block.entity.RosinPressBlockEntity;
import com.seltevio.client.Contenus;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Presse à rosine : la pochette chargée, la flaque qui grandit au fil des paliers de pressage, puis la
 * galette une fois le pressage terminé.
 */
public class RosinPressRenderer implements BlockEntityRenderer<RosinPressBlockEntity> {

    public RosinPressRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(RosinPressBlockEntity be, float partialTick, PoseStack ps,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        final ItemStackHandler inv = be.getItemHandler();
        // Both conditions must hold: a bag with too few flowers shows neither the bag nor a
        // puddle.
        final boolean pochette = !inv.getStackInSlot(RosinPressBlockEntity.SLOT_BAG).isEmpty()
                && inv.getStackInSlot(RosinPressBlockEntity.SLOT_FLOWER).getCount() >= RosinPressBlockEntity.FLOWERS_PER_PRESS;
        final boolean galette = !inv.getStackInSlot(RosinPressBlockEntity.SLOT_OUTPUT).isEmpty();

        // Returning before pushPose keeps the pose stack balanced, because nothing was pushed yet.
        if (!pochette && !galette) {
            return;
        }

        ps.pushPose();
        // A state without FACING falls back to NORTH, which means no rotation.
        Direction facing = be.getBlockState().hasProperty(RosinPressBlock.FACING)
                ? be.getBlockState().getValue(RosinPressBlock.FACING) : Direction.NORTH;
        float yRot = switch (facing) {
            case NORTH -> 0f;
            case EAST  -> 270f;
            case SOUTH -> 180f;
            case WEST  -> 90f;
            default    -> 0f;
        };
        // The rotation turns the pieces about the block's vertical centre line rather than its
        // corner, and it is skipped when the angle is 0.
        if (yRot != 0f) {
            ps.translate(0.5, 0.0, 0.5);
            ps.mulPose(Axis.YP.rotationDegrees(yRot));
            ps.translate(-0.5, 0.0, -0.5);
        }

        if (pochette) {
            Contenus.dessiner("rosin_press_pochette", be.getBlockState(), ps, buffers, packedLight, packedOverlay);
            // Stages above 3 reuse the last puddle, so stage 5 gives "rosin_press_flaque_3". A
            // stage of 0 or less draws no puddle.
            int cran = Math.min(be.getPressStage(), 3);
            if (cran > 0) {
                Contenus.dessiner("rosin_press_flaque_" + cran, be.getBlockState(), ps, buffers, packedLight, packedOverlay);
            }
        }

        // This check is independent of the bag, so the bag, the puddle and the cake can all appear
        // in the same frame.
        if (galette) {
            Contenus.dessiner("rosin_press_galette", be.getBlockState(), ps, buffers, packedLight, packedOverlay);
        }

        ps.popPose();
    }
}
