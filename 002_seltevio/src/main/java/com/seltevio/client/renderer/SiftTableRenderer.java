/*
 * Draws the sift table's pile and its harvested kief. The input slot chooses between the
 * fresh-heads piece and the rubbed-heads piece, based on progress. The output count chooses one of
 * three kief heights. The render box spans the block and its neighbour in the facing direction,
 * two blocks tall, so the two-block machine is not culled while part of it is on screen.
 */
package com.seltevio.client.renderer;

import com.seltevio.block.SiftTableBlock;
import com.seltevio.block.entity.SiftTableBlockEntity;
import com.seltevio.client.Contenus;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * Table à tamiser : le tas de têtes en cours de tamisage et le kief récolté, dont la hauteur suit la
 * quantité produite.
 */
public class SiftTableRenderer implements BlockEntityRenderer<SiftTableBlockEntity> {

    public SiftTableRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public AABB getRenderBoundingBox(SiftTableBlockEntity be) {
        // La machine occupe deux cases.
        BlockPos p = be.getBlockPos();
        // Taking min and max of the two positions makes the box valid whichever way the table
        // faces. For example, p = (10, 64, 10) facing NORTH gives front = (10, 64, 9) and a box
        // from x 10–11, y 64–66 and z 9–11.
        BlockPos front = p.relative(facing(be));
        return new AABB(Math.min(p.getX(), front.getX()), p.getY(), Math.min(p.getZ(), front.getZ()),
                Math.max(p.getX(), front.getX()) + 1, p.getY() + 2, Math.max(p.getZ(), front.getZ()) + 1);
    }

    @Override
    public void render(SiftTableBlockEntity be, float partialTick, PoseStack ps,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Doubling progress avoids integer division: with a max of 100, progress 49 shows heads
        // and progress 50 shows rubbed heads. A max of 0 always counts as past half.
        ItemStack input = be.getItemHandler().getStackInSlot(SiftTableBlockEntity.SLOT_INPUT);
        ItemStack output = be.getItemHandler().getStackInSlot(SiftTableBlockEntity.SLOT_OUTPUT);

        // Passé la moitié du tamisage, les têtes apparaissent frottées.
        String trichomes = input.isEmpty() ? null
                : (be.getProgress() * 2 >= be.getMaxProgress() ? "sift_table_frottees" : "sift_table_tetes");
        String kief = kief(output.getCount());
        // Returning before pushPose keeps the stack balanced when there is nothing to draw.
        if (trichomes == null && kief == null) {
            return;
        }

        ps.pushPose();
        // Using the same facing helper as the bounding box keeps the drawn pieces and the culling
        // box in agreement.
        float yRot = switch (facing(be)) {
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

        if (trichomes != null) {
            Contenus.dessiner(trichomes, be.getBlockState(), ps, buffers, packedLight, packedOverlay);
        }
        if (kief != null) {
            Contenus.dessiner(kief, be.getBlockState(), ps, buffers, packedLight, packedOverlay);
        }
        ps.popPose();
    }

    /**
     * A state without FACING falls back to NORTH.
     */
    private static Direction facing(SiftTableBlockEntity be) {
        return be.getBlockState().hasProperty(SiftTableBlock.FACING)
                ? be.getBlockState().getValue(SiftTableBlock.FACING) : Direction.NORTH;
    }

    /**
     * A count of 0 or less draws nothing. Counts 1–7 give the first height, 8–31 the second, and
     * 32 or more the third. For example, 16 gives "sift_table_kief_2".
     */
    private static String kief(int out) {
        if (out <= 0) return null;
        if (out < 8) return "sift_table_kief_1";
        return out < 32 ? "sift_table_kief_2" : "sift_table_kief_3";
    }
}
