/*
 * Abstract base block for the vats: the block state holds a horizontal facing and a running flag,
 * while the contents and the work live in the CuveAPortions block entity. Subclasses supply the
 * north-facing shape, the block entity type and the client-side ambiance. Server ticks go to
 * CuveAPortions.tick and client ticks go to ambiance. A glass bottle draws from a ready vat, and
 * other held items are poured in through verser. An empty hand toggles the vat, or takes items
 * back when sneaking, and breaking the block drops whatever is inside.
 */
package com.seltevio.machine;

import com.seltevio.presse.PresseBlock;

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
import net.minecraft.world.item.Items;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Bloc commun des cuves : orientation, état de marche, ticker et interactions ;
 *  le travail lui-même vit dans l'entité {@link CuveAPortions}. */
public abstract class BlocDeCuve extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** Indique si la cuve est en marche. */
    public static final BooleanProperty EN_MARCHE = BooleanProperty.create("en_marche");

    protected BlocDeCuve(BlockBehaviour.Properties proprietes) {
        super(proprietes);
        // FACING and EN_MARCHE are already in stateDefinition because the parent constructor calls
        // createBlockStateDefinition, so setting them here is valid; a new vat faces north and is
        // stopped.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(EN_MARCHE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> constructeur) {
        constructeur.add(FACING, EN_MARCHE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext contexte) {
        // The vat faces back toward the player who places it: a player looking north gets a vat
        // facing south.
        return defaultBlockState().setValue(FACING, contexte.getHorizontalDirection().getOpposite());
    }

    /** La forme, modelée face au nord. */
    protected abstract VoxelShape forme();

    @Override
    protected VoxelShape getShape(BlockState etat, BlockGetter monde, BlockPos pos, CollisionContext contexte) {
        // The shape is rebuilt from the north-facing model on each call and turned to match
        // FACING.
        return PresseBlock.tourner(forme(), etat.getValue(FACING));
    }

    @Override
    protected RenderShape getRenderShape(BlockState etat) {
        return RenderShape.MODEL;
    }

    @Override
    protected BlockState rotate(BlockState etat, Rotation rotation) {
        return etat.setValue(FACING, rotation.rotate(etat.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState etat, Mirror miroir) {
        // A mirror becomes the equivalent rotation for the current facing, so it passes through
        // rotate above.
        return etat.rotate(miroir.getRotation(etat.getValue(FACING)));
    }

    protected abstract BlockEntityType<? extends CuveAPortions> typeDeCuve();

    /** Effets d'ambiance de la cuve, appelés à chaque tick côté client. */
    protected abstract void ambiance(Level monde, BlockPos pos, BlockState etat,
                                     CuveAPortions cuve);

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level monde, BlockState etat,
                                                                  BlockEntityType<T> type) {
        // Only this vat's own block entity type gets a ticker, which also makes the casts below
        // valid.
        if (type != typeDeCuve()) {
            return null;
        }
        if (monde.isClientSide()) {
            return (m, p, e, be) -> ambiance(m, p, e, (CuveAPortions) be);
        }
        return (m, p, e, be) -> CuveAPortions.tick(m, p, e, (CuveAPortions) be);
    }

    // --- Interaction --------------------------------------------------------------

    @Override
    protected ItemInteractionResult useItemOn(ItemStack tenu, BlockState etat, Level monde,
                                              BlockPos pos, Player joueur, InteractionHand main,
                                              BlockHitResult vise) {
        if (!(monde.getBlockEntity(pos) instanceof CuveAPortions cuve)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // A glass bottle draws from the vat only when pret() is non-empty; otherwise it is handled
        // like any other item below.
        if (tenu.is(Items.GLASS_BOTTLE) && !cuve.pret().isEmpty()) {
            if (!monde.isClientSide()) {
                ItemStack pot = cuve.remplir();
                // Creative players keep their bottle, and a filled item that does not fit in the
                // inventory is dropped at the player.
                if (!joueur.getAbilities().instabuild) {
                    tenu.shrink(1);
                }
                if (!joueur.getInventory().add(pot)) {
                    joueur.drop(pot, false);
                }
            }
            return ItemInteractionResult.sidedSuccess(monde.isClientSide());
        }
        // The client does not run verser; it answers from accepte alone, so the hand swings while
        // the server does the real transfer.
        if (monde.isClientSide()) {
            return cuve.accepte(tenu)
                    ? ItemInteractionResult.SUCCESS
                    : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!cuve.accepte(tenu)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        ItemStack reste = cuve.verser(tenu, joueur);
        // verser returns what remains of the held stack, so a smaller count means something went
        // in. If the player holds 16 and the vat takes 10, the remainder is 6, the stack is set to
        // 6 and the sound plays.
        if (reste.getCount() != tenu.getCount()) {
            if (!joueur.getAbilities().instabuild) {
                tenu.setCount(reste.getCount());
            }
            monde.playSound(null, pos, SoundEvents.CROP_PLANTED, SoundSource.BLOCKS, 0.8f, 0.7f);
        }
        // CONSUME is returned even when nothing was poured, so an accepted item does not fall
        // through to the default interaction.
        return ItemInteractionResult.CONSUME;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState etat, Level monde, BlockPos pos,
                                               Player joueur, BlockHitResult vise) {
        // Switching on or taking back runs only on the server; the client just reports success.
        if (monde instanceof ServerLevel serveur
                && monde.getBlockEntity(pos) instanceof CuveAPortions cuve) {
            if (joueur.isShiftKeyDown()) {
                cuve.reprendre(joueur);
            } else {
                cuve.interrupteur(serveur, joueur);
            }
        }
        return InteractionResult.sidedSuccess(monde.isClientSide());
    }

    @Override
    protected void onRemove(BlockState etat, Level monde, BlockPos pos, BlockState nouvel,
                            boolean deplace) {
        // Contents spill only when the block becomes another block, not when only its state
        // changes, such as EN_MARCHE toggling.
        if (!etat.is(nouvel.getBlock())
                && monde.getBlockEntity(pos) instanceof CuveAPortions cuve) {
            cuve.viderDans(pile -> popResource(monde, pos, pile));
        }
        // The contents are dropped before the parent call, while the block entity can still be
        // read at this position.
        super.onRemove(etat, monde, pos, nouvel, deplace);
    }
}
