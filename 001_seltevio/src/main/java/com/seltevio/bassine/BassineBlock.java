package com.seltevio.bassine;

import com.seltevio.bassine.client.BassineClient;
import com.seltevio.machine.BlocDeCuve;
import com.seltevio.machine.CuveAPortions;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3f;

/**
 * La bassine : un bloc, une forme, et du comportement délégué au socle des cuves
 * ({@link BlocDeCuve}). En cuisson, elle joue son son et fait monter bulles, vapeur et
 * éclaboussures.
 */
public class BassineBlock extends BlocDeCuve {

    /**
     * Le codec du bloc.
     */
    public static final MapCodec<BassineBlock> CODEC = simpleCodec(BassineBlock::new);

    /**
     * Le bol : un pied étroit et, au-dessus, une panse plus large.
     */
    private static final VoxelShape FORME = Shapes.or(
            Block.box(1.8D, 0.0D, 1.8D, 14.2D, 3.6D, 14.2D),
            Block.box(0.6D, 3.6D, 0.6D, 15.4D, 8.4D, 15.4D));
    /**
     * Unused here; the particle height below is hard-coded instead.
     */
    private static final float SURFACE_Y = 5.4F;

    /**
     * Hit and outline shape given to the shared cuve base.
     */
    @Override
    protected VoxelShape forme() {
        return FORME;
    }

    public BassineBlock(BlockBehaviour.Properties proprietes) {
        super(proprietes);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState etat) {
        return new BassineBlockEntity(pos, etat);
    }

    /**
     * Lets the base block check that a block entity found at this position is really a bassine.
     */
    @Override
    protected BlockEntityType<? extends CuveAPortions> typeDeCuve() {
        return Bassine.BASSINE_BE.get();
    }

    /**
     * Son + bulles en cuisson : des bulles qui éclatent à la surface, un peu de vapeur, et
     * de temps en temps une éclaboussure de la couleur du contenu.
     */
    @Override
    protected void ambiance(Level monde, BlockPos pos, BlockState etat, CuveAPortions be) {
        // The sound manager is ticked even when idle, so it can stop the loop once cooking ends.
        BassineClient.son(pos, be);
        if (!be.tourne()) {
            return;
        }
        RandomSource r = monde.getRandom();
        // Picks a random point on a disc of radius up to 0.3 block around the bowl centre.
        double a = r.nextDouble() * Math.PI * 2;
        double d = r.nextDouble() * 0.3D;
        double x = pos.getX() + 0.5D + Math.cos(a) * d;
        // 0.3375 block is 5.4 pixels out of 16, the same height as SURFACE_Y.
        double y = pos.getY() + 0.3375F; // la surface qui bout à l'intérieur du bol
        double z = pos.getZ() + 0.5D + Math.sin(a) * d;
        // Roughly one tick in two pops a bubble, one in five releases steam and one in twelve
        // throws a splash.
        if (r.nextInt(2) == 0) {
            monde.addParticle(ParticleTypes.BUBBLE_POP, x, y, z, 0D, 0.02D, 0D);
        }
        if (r.nextInt(5) == 0) {
            monde.addParticle(ParticleTypes.WHITE_SMOKE, x, y + 0.15D, z, 0D, 0.03D, 0D);
        }
        if (r.nextInt(12) == 0) {
            // couleur() is read as 0xRRGGBB; for example 0xFF8000 gives (1.0, 0.50, 0.0).
            int c = be.couleur();
            Vector3f tache = new Vector3f(
                    ((c >> 16) & 0xFF) / 255F, ((c >> 8) & 0xFF) / 255F, (c & 0xFF) / 255F);
            // The splash flies outward along the same angle that chose its position, and upward.
            monde.addParticle(new DustParticleOptions(tache, 0.9F),
                    x, y + 0.05D, z, Math.cos(a) * 0.6D, 0.6D, Math.sin(a) * 0.6D);
        }
    }
}
