package com.seltevio.bassine;

import com.seltevio.machine.CuveAPortions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Le contenu de la bassine. La mécanique vit dans {@link CuveAPortions} ; ce qui est propre
 * à la bassine : le feu dessous qui peut la faire avancer, et son son de fin.
 */
public class BassineBlockEntity extends CuveAPortions {

    /** La consommation électrique par tick. */
    public static final int FE_PAR_TICK = 25;

    /**
     * Energy use is fixed at 25 FE per tick for every bassine.
     */
    public BassineBlockEntity(BlockPos pos, BlockState etat) {
        super(Bassine.BASSINE_BE.get(), pos, etat, Bassine.GENRE, "bassine",
                BassineBlock.EN_MARCHE, FE_PAR_TICK);
    }

    /**
     * Le socle d'abord ; s'il n'avance pas, un feu allumé dessous suffit.
     */
    @Override
    protected boolean avancer(ServerLevel level, boolean simulation) {
        // The shared logic goes first, and the fire is only checked when it does not advance;
        // otherwise the fire answer would replace the powered result.
        if (super.avancer(level, simulation)) {
            return true;
        }
        // Called whether or not this is a simulation; reading the block below changes nothing.
        return feuDessous(level);
    }

    /**
     * Ce qui est sous la bassine la chauffe-t-il ? Un bloc du tag, allumé si son état a la
     * propriété LIT.
     */
    public boolean feuDessous(ServerLevel level) {
        // Only the block directly under the bassine counts.
        BlockState dessous = level.getBlockState(worldPosition.below());
        // A tagged block with no LIT property, such as one that is always hot, always heats; a
        // campfire heats only while lit.
        return dessous.is(Bassine.CHAUFFE_LA_BASSINE)
                && (!dessous.hasProperty(BlockStateProperties.LIT) || dessous.getValue(BlockStateProperties.LIT));
    }

    /** Le son joué quand la cuisson est finie. */
    @Override
    protected SoundEvent sonDeFin() {
        return SoundEvents.BUBBLE_COLUMN_UPWARDS_AMBIENT;
    }
}
