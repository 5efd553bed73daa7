/*
 * Supplies the millstone grinder's codec, collision shape, block entity and block entity type to
 * the shared BlocDeCuve base, and adds its ambience. The ambiance hook plays the machine sound on
 * every call. Particles come only while the machine runs, has a preview stack and is in the first
 * 45% of a phase, and then on about one call in four: an item particle starts on a 0.3-block
 * circle around the centre and is pushed outward and upward.
 */
package com.seltevio.meules;

import com.seltevio.machine.BlocDeCuve;
import com.seltevio.machine.CuveAPortions;
import com.seltevio.meules.client.MeulesClient;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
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

/**
 * Le broyeur à meules, une cuve à portions.
 */
public class BroyeurBlock extends BlocDeCuve {

    public static final MapCodec<BroyeurBlock> CODEC = simpleCodec(BroyeurBlock::new);

    /** Deux étages du corps, plus un montant vers l'arrière. */
    private static final VoxelShape FORME = Shapes.or(
            Block.box(1.5, 0, 1.5, 14.5, 5, 14.5),
            Block.box(1.5, 5, 1.5, 14.5, 10, 14.5),
            Block.box(7.0, 5, 7.0, 9.0, 15.6, 14.8));

    public BroyeurBlock(BlockBehaviour.Properties proprietes) {
        super(proprietes);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape forme() {
        return FORME;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState etat) {
        return new BroyeurBlockEntity(pos, etat);
    }

    @Override
    protected BlockEntityType<? extends CuveAPortions> typeDeCuve() {
        return Meules.BROYEUR_BE.get();
    }

    /** Son de la machine et, en début de phase, particules de l'aperçu
     * projetées hors du bol. */
    @Override
    protected void ambiance(Level monde, BlockPos pos, BlockState etat, CuveAPortions be) {
        MeulesClient.son(pos, be);
        // After the sound, returns early if the machine is idle, the preview is empty or the phase
        // has passed 0.45, so particles appear only early in a phase.
        if (!be.tourne() || be.apercu().isEmpty() || be.phase() > 0.45f) return;
        RandomSource r = monde.getRandom();
        // nextInt(4) is 0 one time in four on average, which thins the particles.
        if (r.nextInt(4) != 0) return;
        double a = r.nextDouble() * Math.PI * 2;
        // The particle starts 0.3 blocks from the centre at angle a, at height 0.6375 (10.2
        // pixels, just above the 10-pixel top of the body shape). Its horizontal speed of 0.05
        // follows the same angle, so it flies outward, and 0.12 lifts it.
        monde.addParticle(new ItemParticleOption(ParticleTypes.ITEM, be.apercu()),
                pos.getX() + 0.5 + Math.cos(a) * 0.3, pos.getY() + 0.6375,
                pos.getZ() + 0.5 + Math.sin(a) * 0.3, Math.cos(a) * 0.05, 0.12, Math.sin(a) * 0.05);
    }
}
