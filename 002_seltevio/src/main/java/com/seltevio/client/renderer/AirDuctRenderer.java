/*
 * Draws an air duct by choosing one of five baked models from the connected sides in the block
 * state, then turning that model into place with the pose stack. connectedDirections lists the
 * sides, and render picks a straight segment, an elbow, a T, or a core with one arm per side. The
 * elbow and T are turned by applyPairRotation, the straight piece by applyAxisRotation and each
 * arm by applyArmRotation. Each turn pivots on the block centre inside its own pushPose/popPose,
 * so no piece's transform carries over to the next, and drawModel draws under whatever pose is
 * current.
 */
package com.seltevio.client.renderer;

import com.seltevio.ExtractClient;
import com.seltevio.block.AirDuctBlock;
import com.seltevio.block.entity.AirDuctBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class AirDuctRenderer implements BlockEntityRenderer<AirDuctBlockEntity> {
    /**
     * Supplies the model renderer that drawModel uses for every piece.
     */
    private final BlockRenderDispatcher blockRenderer;
    // Paire de directions de référence des modèles coude et T : la rotation
    // amène cette paire sur les directions réellement connectées.
    private static final Direction TURN_REF_A = Direction.SOUTH;
    private static final Direction TURN_REF_B = Direction.EAST;

    public AirDuctRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(AirDuctBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockState state = blockEntity.getBlockState();
        // connectedDirections looks up the property for every side, so a state without the
        // connection properties is not drawn at all.
        if (!state.hasProperty(AirDuctBlock.NORTH)) {
            return;
        }

        Direction[] connections = connectedDirections(state);

        // Zero or one connection, or two opposite ones, take the straight piece; sides arrive in
        // Direction.values() order, so north plus south gives [NORTH, SOUTH] and the opposite test
        // passes.
        if (connections.length <= 1 || (connections.length == 2 && connections[0] == connections[1].getOpposite())) {
            // Segment droit : aligné sur l'axe de la connexion, ou sur Z
            // quand le conduit n'est relié à rien.
            Direction.Axis axis;
            if (connections.length == 0) {
                axis = Direction.Axis.Z;
            } else {
                // Example: a single UP connection gives axis Y, so the segment is turned 90° about
                // X.
                axis = connections[0].getAxis();
            }
            poseStack.pushPose();
            poseStack.translate(0.5, 0.5, 0.5);
            applyAxisRotation(poseStack, axis);
            poseStack.translate(-0.5, -0.5, -0.5);
            drawModel(ExtractClient.AIR_DUCT_STRAIGHT_MODEL, state, poseStack, buffer, packedLight, packedOverlay);
            poseStack.popPose();
        } else if (connections.length == 2) {
            poseStack.pushPose();
            poseStack.translate(0.5, 0.5, 0.5);
            applyPairRotation(poseStack, TURN_REF_A, TURN_REF_B, connections[0], connections[1]);
            poseStack.translate(-0.5, -0.5, -0.5);
            drawModel(ExtractClient.AIR_DUCT_TURN_MODEL, state, poseStack, buffer, packedLight, packedOverlay);
            poseStack.popPose();
        } else if (connections.length == 3 && findOppositePair(connections) != null) {
            Direction[] opposite = findOppositePair(connections);
            // The third side is never in the pair, so the loop always replaces this starting
            // value.
            Direction branch = Direction.NORTH;
            for (Direction direction : connections) {
                if (direction != opposite[0] && direction != opposite[1]) {
                    branch = direction;
                    break;
                }
            }
            poseStack.pushPose();
            poseStack.translate(0.5, 0.5, 0.5);
            // The branch is neither member of the pair, so it cannot be opposite[0]'s opposite and
            // is perpendicular to it. Example: NORTH, SOUTH, EAST give pair [NORTH, SOUTH] and
            // branch EAST, so the model's SOUTH end goes north and its EAST end stays east.
            applyPairRotation(poseStack, TURN_REF_A, TURN_REF_B, opposite[0], branch);
            poseStack.translate(-0.5, -0.5, -0.5);
            drawModel(ExtractClient.AIR_DUCT_T_MODEL, state, poseStack, buffer, packedLight, packedOverlay);
            poseStack.popPose();
        } else {
            // The core uses the caller's pose; each arm gets its own push/pop so one arm's
            // rotation does not add onto the next.
            drawModel(ExtractClient.AIR_DUCT_CORE_MODEL, state, poseStack, buffer, packedLight, packedOverlay);
            for (Direction direction : connections) {
                poseStack.pushPose();
                poseStack.translate(0.5, 0.5, 0.5);
                applyArmRotation(poseStack, direction);
                poseStack.translate(-0.5, -0.5, -0.5);
                drawModel(ExtractClient.AIR_DUCT_ARM_MODEL, state, poseStack, buffer, packedLight, packedOverlay);
                poseStack.popPose();
            }
        }
    }

    // Les deux directions opposées parmi les connexions, ou null.
    private Direction[] findOppositePair(Direction[] connections) {
        // Checks each unordered pair once (j > i) and returns the first opposite pair in
        // connection order.
        for (int i = 0; i < connections.length; i++) {
            for (int j = i + 1; j < connections.length; j++) {
                if (connections[i] == connections[j].getOpposite()) return new Direction[] { connections[i], connections[j] };
            }
        }
        return null;
    }

    private void drawModel(ModelResourceLocation location, BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BakedModel model = Minecraft.getInstance().getModelManager().getModel(location);
        // Draws with the cutout render type, white tint and empty model data under the pose
        // stack's top entry, so the caller's transforms apply.
        blockRenderer.getModelRenderer().renderModel(poseStack.last(), buffer.getBuffer(RenderType.cutout()), state, model, 1.0F, 1.0F, 1.0F, packedLight, packedOverlay, ModelData.EMPTY, RenderType.cutout());
    }

    private Direction[] connectedDirections(BlockState state) {
        // Six slots hold every direction; copyOf trims to the count found, leaving no nulls and
        // keeping Direction.values() order, which decides which side becomes connections[0] in
        // render.
        Direction[] directions = new Direction[6];
        int count = 0;
        for (Direction direction : Direction.values()) {
            if (state.getValue(AirDuctBlock.PROPERTY_BY_DIRECTION.get(direction))) {
                directions[count++] = direction;
            }
        }
        return Arrays.copyOf(directions, count);
    }

    // Oriente le segment droit le long d'un axe.
    // Nord/sud suit Z (aucune rotation), est/ouest suit X (90° autour de Y),
    // haut/bas suit Y (90° autour de X).
    private void applyAxisRotation(PoseStack poseStack, Direction.Axis axis) {
        switch (axis) {
            case X -> poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
            case Y -> poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
            default -> {}
        }
    }

    // Rotation qui amène la paire de référence (refA0, refB0) sur la paire
    // cible (a, b) : chaque paire, complétée par son produit vectoriel, forme
    // une base ; la rotation est base cible × transposée de la base de référence.
    // Les deux directions d'une paire doivent être perpendiculaires.
    private void applyPairRotation(PoseStack poseStack, Direction refA0, Direction refB0, Direction a, Direction b) {
        Vector3f refA = toVector(refA0);
        Vector3f refB = toVector(refB0);
        // SOUTH (0,0,1) × EAST (1,0,0) = (0,1,0); because both bases are completed by a cross
        // product they are right-handed and orthonormal, so the product below is a rotation and
        // never a mirror.
        Vector3f refC = new Vector3f(refA).cross(refB);
        Vector3f targetA = toVector(a);
        Vector3f targetB = toVector(b);
        Vector3f targetC = new Vector3f(targetA).cross(targetB);
        // JOML's Matrix3f(Vector3f, Vector3f, Vector3f) takes its vectors as columns, so the
        // transpose of refBasis is its inverse and the product maps refA to targetA, refB to
        // targetB and refC to targetC.
        Matrix3f refBasis = new Matrix3f(refA, refB, refC);
        Matrix3f targetBasis = new Matrix3f(targetA, targetB, targetC);
        Matrix3f rotation = new Matrix3f(targetBasis).mul(refBasis.transpose());
        poseStack.mulPose(new Quaternionf().setFromNormalized(rotation));
    }

    // Le bras du modèle pointe vers le bas ; on le tourne vers la direction
    // voulue.
    private void applyArmRotation(PoseStack poseStack, Direction direction) {
        // DOWN needs no rotation and falls to the default branch.
        switch (direction) {
            case UP -> poseStack.mulPose(Axis.XP.rotationDegrees(180.0F));
            case NORTH -> poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
            case SOUTH -> poseStack.mulPose(Axis.XP.rotationDegrees(-90.0F));
            case EAST -> poseStack.mulPose(Axis.ZP.rotationDegrees(90.0F));
            case WEST -> poseStack.mulPose(Axis.ZP.rotationDegrees(-90.0F));
            default -> {}
        }
    }

    private static Vector3f toVector(Direction direction) {
        // Turns a direction into its unit step vector, e.g. EAST becomes (1,0,0).
        return new Vector3f(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }
}
