/*
 * Places a hand-cranked oil press whose only block state is a horizontal facing, set opposite the
 * placing player's direction so the press faces them. Its outline is made of boxes modelled facing
 * north, rotated to the facing and cached. On the server, a ticker hands each tick to
 * PresseBlockEntity.tick. A click with pressable items pours them in through verser, a fluid
 * container trades fluid through FluidUtil, and an empty hand turns the crank. When the press is
 * replaced by another block, viderDans drops its contents as items.
 */
package com.seltevio.presse;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.fluids.FluidUtil;

/**
 * La presse à huile <i>à manivelle</i>.
 * <p>Le bloc n'a qu'un seul état : le sens où il regarde.
 */
public class PresseBlock extends BaseEntityBlock {

    /**
     * Rebuilds the block from its properties alone; the facing lives in the block state.
     */
    public static final MapCodec<PresseBlock> CODEC = simpleCodec(PresseBlock::new);

    /** Le sens où la presse regarde. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Sixteenths of a block, modelled facing north; {@link #tourner} turns it to the facing.
     */
    private static final VoxelShape FORME = Shapes.or(
            Block.box(1, 0, 2, 15, 5, 14),          // socle
            Block.box(2.5, 5, 5.5, 14, 11.5, 10.5),
            Block.box(6, 11, 4.5, 12, 16, 11.5),
            Block.box(5.5, 5, 0.5, 10.5, 9, 5)
    );

    public PresseBlock(BlockBehaviour.Properties proprietes) {
        super(proprietes);
        // North by default, matching the orientation in which FORME is modelled.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /**
     * Tourne un point (x, z) du modèle, donné en seizièmes pour une presse tournée vers le nord,
     * selon {@code face}, et le rend en fractions de bloc.
     */
    public static double[] versLeMonde(Direction face, double x, double z) {
        // Example for EAST: the model point x=1, z=2 becomes ((16-2)/16, 1/16) = (0.875, 0.0625).
        // For SOUTH it becomes (15/16, 14/16). NORTH, UP and DOWN all fall through to the
        // unrotated default.
        return switch (face) {
            case EAST -> new double[] {(16 - z) / 16, x / 16};
            case SOUTH -> new double[] {(16 - x) / 16, (16 - z) / 16};
            case WEST -> new double[] {z / 16, (16 - x) / 16};
            default -> new double[] {x / 16, z / 16};
        };
    }

    /** Les formes déjà tournées, par forme et par face. */
    private static final Map<List<Object>, VoxelShape> TOURNEES = new ConcurrentHashMap<>();

    /**
     * Tourne une forme modelée face au nord selon {@code face}, boîte par boîte, comme
     * {@link #versLeMonde} tourne un point. Chaque forme tournée est gardée.
     */
    public static VoxelShape tourner(VoxelShape forme, Direction face) {
        // Each (shape, face) pair is computed once; later calls with an equal key get the stored
        // shape back.
        return TOURNEES.computeIfAbsent(List.of(forme, face), cle -> {
            VoxelShape tournee = Shapes.empty();
            for (AABB b : forme.toAabbs()) {
                // The corners are turned back into sixteenths because versLeMonde takes
                // sixteenths. Rotation can swap which corner is smaller, so min and max rebuild a
                // valid box. Example for the base facing EAST: (1,2) becomes (14/16, 1/16) and
                // (15,14) becomes (2/16, 15/16), which gives x from 2/16 to 14/16 and z from 1/16
                // to 15/16. The height is kept as it is.
                double[] a = versLeMonde(face, b.minX * 16, b.minZ * 16), c = versLeMonde(face, b.maxX * 16, b.maxZ * 16);
                tournee = Shapes.or(tournee, Shapes.box(Math.min(a[0], c[0]), b.minY, Math.min(a[1], c[1]),
                        Math.max(a[0], c[0]), b.maxY, Math.max(a[1], c[1])));
            }
            return tournee;
        });
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> constructeur) {
        constructeur.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext contexte) {
        // Face au joueur
        return this.defaultBlockState().setValue(FACING, contexte.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState etat, BlockGetter monde, BlockPos pos, CollisionContext contexte) {
        return tourner(FORME, etat.getValue(FACING));
    }

    @Override
    protected RenderShape getRenderShape(BlockState etat) {
        // BaseEntityBlock renders as invisible by default, so the block model has to be requested
        // here.
        return RenderShape.MODEL;
    }

    @Override
    protected BlockState rotate(BlockState etat, Rotation rotation) {
        return etat.setValue(FACING, rotation.rotate(etat.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState etat, Mirror miroir) {
        // Mirroring becomes the rotation that Mirror picks for the current facing, so it goes
        // through the same path as rotate.
        return etat.rotate(miroir.getRotation(etat.getValue(FACING)));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState etat) {
        return new PresseBlockEntity(pos, etat);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level monde, BlockState etat, BlockEntityType<T> type) {
        // The client gets no ticker. createTickerHelper also returns null when the type is not
        // PRESSE_BE.
        if (monde.isClientSide()) return null;
        return createTickerHelper(type, Presse.PRESSE_BE.get(),
                (niveau, position, etatBloc, presse) -> PresseBlockEntity.tick(niveau, position, etatBloc, presse));
    }

    /**
     * Des graines à presser sont versées dans la presse ; un contenant de fluide échange avec elle.
     * Le reste passe à l'interaction par défaut.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack tenu, BlockState etat, Level monde, BlockPos pos,
            Player joueur, InteractionHand main, BlockHitResult vise) {
        if (!(monde.getBlockEntity(pos) instanceof PresseBlockEntity presse)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (PresseBlockEntity.sePresse(tenu)) {
            if (!monde.isClientSide()) {
                // Only a copy is poured, so the held stack stays unchanged until the remainder is
                // known. If nothing was taken, the click is consumed without sound. Example:
                // holding 16 with 10 left over sets the stack to 10, while in creative the stack
                // stays at 16.
                ItemStack reste = presse.verser(tenu.copy());
                if (reste.getCount() == tenu.getCount()) return ItemInteractionResult.CONSUME;
                if (!joueur.getAbilities().instabuild) tenu.setCount(reste.getCount());
                // Son pour confirmer
                monde.playSound(null, pos, SoundEvents.CROP_PLANTED, SoundSource.BLOCKS, 0.8f, 0.8f);
            }
            // Reports SUCCESS on the client and CONSUME on the server.
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }
        if (FluidUtil.getFluidHandler(tenu).isPresent()) {
            // The clicked face is passed as the side, so the exchange goes through whatever fluid
            // handler the press exposes on that face.
            if (FluidUtil.interactWithFluidHandler(joueur, main, monde, pos, vise.getDirection())) {
                return ItemInteractionResult.sidedSuccess(monde.isClientSide());
            }
            // Rien n'a pu être échangé : le clic est tout de même consommé.
            return ItemInteractionResult.CONSUME;
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /**
     * À main nue, on tourne la manivelle (côté serveur).
     */
    @Override
    protected InteractionResult useWithoutItem(
            BlockState etat, Level monde, BlockPos pos, Player joueur, BlockHitResult vise) {
        // The crank turns only on a server level, yet both sides report success so the click is
        // not passed on.
        if (monde instanceof ServerLevel serveur
                && monde.getBlockEntity(pos) instanceof PresseBlockEntity presse) {
            presse.tourner(serveur, joueur);
        }
        return InteractionResult.sidedSuccess(monde.isClientSide());
    }

    @Override
    protected void onRemove(BlockState etat, Level monde, BlockPos pos, BlockState nouvel, boolean deplace) {
        // Drops the contents only when the block itself changes, not when only its state changes,
        // such as turning the facing.
        if (!etat.is(nouvel.getBlock())
                && monde.getBlockEntity(pos) instanceof PresseBlockEntity presse) {
            presse.viderDans((pile) -> Block.popResource(monde, pos, pile));
        }
        // The superclass call afterwards removes the block entity, so the contents must be dropped
        // before it.
        super.onRemove(etat, monde, pos, nouvel, deplace);
    }
}
