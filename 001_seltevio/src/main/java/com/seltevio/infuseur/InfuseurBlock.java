/*
 * The infuser block, which faces horizontally. Its outline shape is modelled facing north and
 * turned to the placed facing with PresseBlock.tourner. Right-clicking with a fluid container
 * tries a transfer through the block's fluid capability; any other use opens the block entity's
 * menu on the server, sending the block position to the client. Server ticks go to
 * InfuseurBlockEntity.tick and client ticks to ambiance, which uses versLeMonde to place smoke
 * over the model's tubes. When the block is replaced by another block, the block entity's contents
 * are dropped.
 */
package com.seltevio.infuseur;

import com.seltevio.infuseur.client.InfuseurClient;
import com.seltevio.presse.PresseBlock;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.fluids.FluidUtil;

/**
 * Bloc de l'infuseur : orienté à l'horizontale, il prend des fluides depuis
 * l'objet tenu, ouvre son menu sinon, et rend son contenu quand il est retiré.
 */
public class InfuseurBlock extends BaseEntityBlock {

    /**
     * The codec rebuilds the block from its properties alone, which is all the constructor takes.
     */
    public static final MapCodec<InfuseurBlock> CODEC = simpleCodec ( InfuseurBlock :: new );

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public InfuseurBlock( BlockBehaviour.Properties proprietes ){
        super ( proprietes );
        // North is the default because it is the orientation the shape and tube positions are
        // drawn in, so no conversion is needed.
        registerDefaultState (  getStateDefinition ( ).any( ).setValue ( FACING, Direction.NORTH ) );
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec(){
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition( StateDefinition.Builder< Block, BlockState> constructeur ){
        constructeur.add( FACING );
    }

    @Override
    public BlockState getStateForPlacement( BlockPlaceContext contexte ){
        // The block takes the opposite of the player's horizontal look direction, so its
        // north-modelled front faces the player.
        return defaultBlockState( ).setValue(FACING, contexte.getHorizontalDirection( ).getOpposite( ));
    }

    @Override
    protected VoxelShape getShape( BlockState etat, BlockGetter monde, BlockPos pos, CollisionContext contexte ){
        // The north-facing shape is rotated on every call to match FACING.
        return PresseBlock.tourner( FORME, etat.getValue( FACING ) );
    }

    @Override
    protected RenderShape getRenderShape( BlockState etat ){
        return RenderShape.MODEL;
    }

    @Override
    protected BlockState rotate( BlockState etat, Rotation rotation ){
        return etat.setValue(FACING, rotation.rotate(etat.getValue(FACING)));
    }

    @Override
    protected BlockState mirror( BlockState etat, Mirror miroir ){
        // Mirroring is turned into the rotation that the mirror applies to the current facing,
        // then handled by rotate.
        return etat.rotate( miroir.getRotation ( etat.getValue ( FACING ) ) );
    }

    @Override
    public BlockEntity newBlockEntity( BlockPos pos, BlockState etat ){
        return new InfuseurBlockEntity( pos, etat );
    }

    @Override
    public < T extends BlockEntity > BlockEntityTicker< T > getTicker( Level monde, BlockState etat, BlockEntityType< T > type ){
        // The client and server get different tickers. Both match only the infuser's block entity
        // type, so createTickerHelper returns null for any other type.
        if( monde.isClientSide( ))
            return createTickerHelper (  type, Infuseur.INFUSEUR_BE.get( ),
                    (blockLevel, blockPos, blockState, be) -> ambiance( blockLevel, blockPos, blockState, be));
        return createTickerHelper (  type, Infuseur.INFUSEUR_BE.get( ),
                (blockLevel, blockPos, blockState, be) -> InfuseurBlockEntity.tick( blockLevel, blockPos, blockState, be));
    }

    /* Passage entre pixels du monde et pixels du modèle -------------------
     * Le modèle est dessiné face au Nord : dans ce cas rien n'est touché.
     * versLeMonde rend en plus une fraction de bloc. */

    public static double[] versLeModele( Direction face, double x, double z ){
        // Converts world pixels (0 to 16) into the north-facing model frame. Example: with EAST,
        // world (4, 10) becomes model (10, 12); NORTH and any other face leave the values
        // unchanged.
        return switch( face ){
            case SOUTH -> new double[] { 16.0 - x, 16.0 - z };
            case WEST  -> new double[] { 16.0 - z, x };
            case EAST  -> new double[] { z, 16.0 - x };
            default    -> new double[] { x, z };
        };
    }

    /**
     * This is the inverse of versLeModele, divided by 16 to give a fraction of a block. Example:
     * the tube at model (12, 8) facing EAST maps to ((16 - 8) / 16, 12 / 16) = (0.5, 0.75).
     */
    public static double[] versLeMonde ( Direction face, double mx, double mz ){
        return switch (face) {
            case SOUTH -> new double[] { ( 16.0 - mx ) / 16.0, ( 16.0 - mz ) / 16.0 };
            case WEST  -> new double[] { mz / 16.0, ( 16.0 - mx) / 16.0 };
            case EAST  -> new double[] { ( 16.0 - mz) / 16.0, mx / 16.0 };
            default    -> new double[] { mx / 16.0, mz / 16.0 };
        };
    }

    @Override
    protected ItemInteractionResult useItemOn( ItemStack tenu, BlockState etat, Level monde, BlockPos pos, Player joueur, InteractionHand main, BlockHitResult vise ){
        // A transfer is tried only when the held item contains a fluid. If it contains none, or
        // the transfer fails, the result passes to useWithoutItem, which opens the menu.
        var fluide = FluidUtil.getFluidContained( tenu );
        if( fluide.isPresent( )
                && FluidUtil.interactWithFluidHandler( joueur, main, monde, pos, vise.getDirection( ) ))
            return ItemInteractionResult.sidedSuccess( monde.isClientSide( ) );
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem( BlockState etat, Level monde, BlockPos pos, Player joueur, BlockHitResult vise ){
        // Only the server opens the menu, writing the position into the buffer the menu is created
        // from. Both sides return a sided success, so the client still counts the use as handled.
        if( joueur instanceof ServerPlayer serveur
                && monde.getBlockEntity ( pos ) instanceof InfuseurBlockEntity infuseur )
            serveur.openMenu ( infuseur, tampon -> tampon.writeBlockPos ( pos ) );
        return InteractionResult.sidedSuccess ( monde.isClientSide ( ) );
    }

    /* Ambiance -------------------------------------------------------------
     * Côté client : le son de la machine et, quand elle chauffe au-delà de 100,
     * de la fumée au-dessus des tubes qui brûlent. */

     private static void ambiance( Level monde, BlockPos pos, BlockState etat, InfuseurBlockEntity be ){
         // The sound is updated on every client tick, whether or not the machine is heating.
         InfuseurClient.son( pos, be );

         // Smoke needs heating to be on and a temperature strictly above 100; exactly 100 gives
         // none.
         if( !be.chauffe( ) || be.temperature( ) <= 100.0F )
             return;
         RandomSource r = monde.getRandom( );
         Direction face = etat.getValue( FACING );
         // Each tube with a positive burn value has a 1-in-4 chance per tick to emit one smoke
         // particle.
         for( int i = 0; i < InfuseurBlockEntity.TUBES; i++ ){
             InfuseurBlockEntity.Tube t = be.tube( i );
             if( t.brulure( ) <= 0.0F || r.nextInt( 4 ) != 0 )
                 continue;
             // The tube's north-model position is turned into a fraction of the block for the
             // current facing. The particle starts near the top of the block and drifts upward at
             // 0.03.
             double[] p = versLeMonde( face, TUBES_X[ i ], TUBE_Z );
             monde.addParticle ( ParticleTypes.SMOKE,
                     pos.getX(  ) + p[ 0 ], pos.getY( ) + 0.975, pos.getZ( ) + p[ 1 ], 0.0, 0.03, 0.0 );
         }
     }

     // Constantes du modèle ------------------------------------------------
     /* Positions des tubes, en pixels du modèle orienté au Nord. */
    public static final float[] TUBES_X = {4, 8, 12 };

    /**
     * All three tubes share this depth, in the same model pixels as TUBES_X.
     */
    public static final float TUBE_Z = 8.0F;
    public static final float TUBE_Y1 = 14.0F;

    // Socle et corps, modelés face au Nord
    private static final VoxelShape FORME = Shapes.or (
            Block.box (  1, 0, 2, 15, 6, 14 ),
            Block.box ( 1.6, 6, 6.2, 14.4, 15.6, 9.8) );

    @Override
    protected void onRemove( BlockState etat, Level monde, BlockPos pos, BlockState nouvel, boolean deplace ){
        // Contents are dropped only when the block becomes a different block, not on a state
        // change such as a new FACING. Each stack is spawned at the position with popResource.
        if( !etat.is ( nouvel.getBlock( ) )
                && monde.getBlockEntity( pos ) instanceof InfuseurBlockEntity infuseur )
            infuseur.viderDans( pile -> popResource( monde, pos, pile ) );
        // super runs after the drop because it may remove the block entity that viderDans reads
        // from.
        super.onRemove ( etat, monde, pos, nouvel, deplace );
    }
}
