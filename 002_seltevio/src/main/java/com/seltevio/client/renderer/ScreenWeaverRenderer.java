/*
 * Draws the screen weaver's grid contents. Each filled slot other than CENTER gets a mesh piece,
 * placed by its row and column and cycling through three variant names. After that, the CENTER
 * slot's item picks a core piece by material, and a frame piece is added whenever computeResult is
 * non-empty. All of it is rotated with the block's FACING, inside one push/pop pair.
 */
package com.seltevio.client.renderer;

import com.seltevio.block.ScreenWeaverBlock;
import com.seltevio.block.entity.ScreenWeaverBlockEntity;
import com.seltevio.client.Contenus;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Tisseur d'écran : trame de 35 cases (7 x 5), une maille pour chaque case occupée, le cœur de la case
 * centrale selon son matériau, et un cadre quand la grille donne un résultat.
 */
public class ScreenWeaverRenderer implements BlockEntityRenderer<ScreenWeaverBlockEntity> {

    // Dimensions de la trame, en pixels.
    private static final float X1 = 14.5f;
    private static final float Z1 = 15.0f;
    /**
     * Seven cells of CELL_W span 10 pixels, and five cells of CELL_H span 13 pixels.
     */
    private static final float CELL_W = 10f / 7f;
    private static final float CELL_H = 13f / 5f;
    private static final int VARIANTS = 3;

    public ScreenWeaverRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(ScreenWeaverBlockEntity be, float partialTick, PoseStack ps,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        ps.pushPose();

        Direction facing = be.getBlockState().hasProperty(ScreenWeaverBlock.FACING)
                ? be.getBlockState().getValue(ScreenWeaverBlock.FACING) : Direction.NORTH;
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

        ItemStackHandler grid = be.getGrid();
        // Slots are laid out row by row, with COLS slots to a row.
        for (int slot = 0; slot < ScreenWeaverBlockEntity.GRID; slot++) {
            // La case 17 est le cœur, dessiné à part.
            if (slot == ScreenWeaverBlockEntity.CENTER) continue;
            ItemStack stack = grid.getStackInSlot(slot);
            if (stack.isEmpty()) continue;

            int row = slot / ScreenWeaverBlockEntity.COLS;
            int col = slot % ScreenWeaverBlockEntity.COLS;
            ps.pushPose();
            // Columns step toward -x and rows toward -z from the X1/Z1 edge, and dividing by 16
            // turns pixels into block units. For slot 0 (row 0, col 0), x is (14.5 − 1.4286) / 16
            // ≈ 0.817 and z is (15 − 2.6) / 16 = 0.775. Each next column moves about 0.089 block
            // further toward -x.
            ps.translate((X1 - (col + 1) * CELL_W) / 16.0, 0.0, (Z1 - (row + 1) * CELL_H) / 16.0);
            // slot % VARIANTS cycles the names 0, 1, 2, so neighbouring slots in a row alternate
            // pieces. For example, slot 4 uses "screen_weaver_maille_1".
            Contenus.dessiner("screen_weaver_maille_" + (slot % VARIANTS), be.getBlockState(),
                    ps, buffers, packedLight, packedOverlay);
            ps.popPose();
        }

        // An empty centre slot, or an item that core does not list, yields null and no core piece.
        String coeur = core(grid.getStackInSlot(ScreenWeaverBlockEntity.CENTER));
        if (coeur != null) {
            Contenus.dessiner(coeur, be.getBlockState(), ps, buffers, packedLight, packedOverlay);
        }
        // The result is recomputed from the grid on every frame.
        if (!be.computeResult().isEmpty()) {
            Contenus.dessiner("screen_weaver_cadre", be.getBlockState(), ps, buffers, packedLight, packedOverlay);
        }

        ps.popPose();
    }

    /**
     * The method tests only the item type, whatever the stack count is. It returns the name of the
     * first match, or null if nothing matches.
     */
    private static String core(ItemStack heart) {
        if (heart.is(Items.COPPER_INGOT)) return "screen_weaver_coeur_cuivre";
        if (heart.is(Items.COAL))         return "screen_weaver_coeur_charbon";
        if (heart.is(Items.IRON_INGOT))   return "screen_weaver_coeur_fer";
        if (heart.is(Items.GOLD_INGOT))   return "screen_weaver_coeur_or";
        if (heart.is(Items.DIAMOND))      return "screen_weaver_coeur_diamant";
        return null;
    }
}
