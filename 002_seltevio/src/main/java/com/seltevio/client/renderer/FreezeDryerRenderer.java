package com.seltevio.client.renderer;

import com.seltevio.Extract;
import com.seltevio.ExtractClient;
import com.seltevio.block.FreezeDryerBlock;
import com.seltevio.block.entity.FreezeDryerBlockEntity;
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
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Lyophilisateur : la porte vitrée et le PLATEAU qui coulisse sont animés :
 *  - porte : pivote autour de l'axe vertical (x=0.890625, z=0.125),
 *    d.openAmount ∈ 0..1 → 0..-120°.
 *  - plateau : glisse (-Z) avec le même d.openAmount. Modèle
 *    `freeze_dryer_rack.json`, avec par-dessus le contenu lié à l'item posé
 *    pendant un cycle.
 */
public class FreezeDryerRenderer implements BlockEntityRenderer<FreezeDryerBlockEntity> {

    /**
     * The hinge sits one sixteenth past 0.875, at 0.890625 in block units; the door rotates about
     * the vertical line through this X and HINGE_Z.
     */
    private static final float HINGE_X = 0.875f + 0.015625f;   // = 0.890625
    private static final float HINGE_Z = 0.125f;
    private static final float OPEN_ANGLE_DEG = -120f;         // neg → indices avancent (ouverture "vers l'avant")

    /** Distance max de coulissement du plateau (hors de l'enceinte, vers l'avant −Z). */
    private static final float RACK_SLIDE_DISTANCE = 0.65f;

    private final BlockRenderDispatcher blockRenderer;

    public FreezeDryerRenderer(BlockEntityRendererProvider.Context ctx) {
        this.blockRenderer = ctx.getBlockRenderDispatcher();
    }

    @Override
    public AABB getRenderBoundingBox(FreezeDryerBlockEntity be) {
        BlockPos p = be.getBlockPos();
        // On enveloppe un cube 1×2×1.
        return new AABB(p.getX(), p.getY(), p.getZ(),
                        p.getX() + 1, p.getY() + 2, p.getZ() + 1);
    }

    @Override
    public void render(FreezeDryerBlockEntity be, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Interpolating between the previous and current tick values keeps the door and rack
        // moving smoothly between ticks; t stays in the same range as openAmount.
        float t = Mth.lerp(partialTick, be.prevOpenAmount, be.openAmount);
        pose.pushPose();

        // Oriente tout le rendu selon le FACING.
        Direction facing = be.getBlockState().hasProperty(FreezeDryerBlock.FACING)
                ? be.getBlockState().getValue(FreezeDryerBlock.FACING) : Direction.NORTH;
        // Angles are chosen so that the model, authored facing north, turns to face the block's
        // FACING; NORTH and any non-horizontal value need no rotation.
        float yRot = switch (facing) {
            case EAST  -> 270f;
            case SOUTH -> 180f;
            case WEST  -> 90f;
            default    -> 0f;
        };
        // Rotating about the block centre (0.5, 0.5) rather than the origin keeps the model inside
        // its own block space.
        if (yRot != 0f) {
            pose.translate(0.5, 0.0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(yRot));
            pose.translate(-0.5, 0.0, -0.5);
        }

        // 1) Plateau qui coulisse (même t que la porte : s'extrait dès l'ouverture
        //    et rentre à la fermeture). Translate local −Z puis oriente via le
        //    facing global → glisse toujours vers l'avant de l'appareil.
        renderRack(be, pose, buffers, packedLight, packedOverlay, t);

        // 2) Porte en rotation autour de son bord vertical.
        renderDoor(be, pose, buffers, packedLight, packedOverlay, t);

        pose.popPose();
    }

    /**
     * Rendu du plateau tôle (modèle {@code freeze_dryer_rack.json}). Pendant un
     * cycle, on superpose le contenu correspondant à l'item du slot 0.
     */
    private void renderRack(FreezeDryerBlockEntity be, PoseStack pose,
                            MultiBufferSource buffers, int packedLight, int packedOverlay,
                            float openAmount) {
        // The rack gets its own push/pop so its slide does not carry over into the door's
        // transform.
        pose.pushPose();
        // Le plateau glisse vers l'avant (−Z) avec openAmount.
        pose.translate(0.0, 0.0, -RACK_SLIDE_DISTANCE * openAmount);

        // Dessin du modèle `freeze_dryer_rack.json`. Texture intégrée au JSON.
        BakedModel rackModel = Minecraft.getInstance().getModelManager()
                .getModel(ExtractClient.FREEZE_DRYER_RACK_MODEL);
        // The rack is drawn with the cutout layer, so any texels are either opaque or discarded,
        // with no blending.
        blockRenderer.getModelRenderer().renderModel(pose.last(),
                buffers.getBuffer(RenderType.cutout()),
                be.getBlockState(), rackModel,
                1.0f, 1.0f, 1.0f,
                packedLight, packedOverlay, ModelData.EMPTY,
                RenderType.cutout());

        // Pendant un cycle : on dessine par-dessus le contenu lié à l'item posé.
        String contenu = be.isRunning() ? contenu(be.getItemHandler().getStackInSlot(FreezeDryerBlockEntity.SLOT_INPUT)) : null;
        // Contenus is only called for the three recognised items; any other stack, an empty slot,
        // or an idle machine draws the bare rack.
        if (contenu != null) {
            Contenus.dessiner(contenu, be.getBlockState(), pose, buffers, packedLight, packedOverlay);
        }
        pose.popPose();
    }

    /**
     * Maps the input item to a content model name, or null when nothing should be overlaid. Checks
     * run in order and the first match wins.
     */
    private static String contenu(ItemStack input) {
        if (input.is(Extract.WET_BUBBLE_HASH.get())) return "freeze_dryer_hash";
        if (input.is(Extract.SPACE_CANDY.get())) return "freeze_dryer_bonbons";
        if (input.is(Extract.CANNABIS_SEEDS.get())) return "freeze_dryer_herbe";
        return null;
    }

    private void renderDoor(FreezeDryerBlockEntity be, PoseStack pose,
                            MultiBufferSource buffers, int packedLight, int packedOverlay,
                            float openAmount) {
        pose.pushPose();
        // Translate to the hinge, rotate, translate back: the door pivots about its edge instead
        // of the block corner. At openAmount 0.5 the door is at −60°.
        pose.translate(HINGE_X, 0.0, HINGE_Z);
        pose.mulPose(Axis.YP.rotationDegrees(OPEN_ANGLE_DEG * openAmount));
        pose.translate(-HINGE_X, 0.0, -HINGE_Z);

        BakedModel doorModel = Minecraft.getInstance().getModelManager()
                .getModel(ExtractClient.FREEZE_DRYER_DOOR_MODEL);
        // RenderType.translucent() : la vitre du modèle a un vrai alpha,
        // il faut du blending pour qu'elle ressorte transparente (sinon mate).
        blockRenderer.getModelRenderer().renderModel(pose.last(),
                buffers.getBuffer(RenderType.translucent()),
                be.getBlockState(), doorModel,
                1.0f, 1.0f, 1.0f,
                packedLight, packedOverlay, ModelData.EMPTY,
                RenderType.translucent());
        pose.popPose();
    }
}
