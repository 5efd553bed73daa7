package com.seltevio.meules;

import com.seltevio.machine.BlocDeCuve;
import com.seltevio.machine.CuveAPortions;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Le contenu du broyeur à meules. La mécanique vit dans {@link CuveAPortions} ; le broyeur
 * ne tourne qu'au courant et a son propre son de fin.
 */
public class BroyeurBlockEntity extends CuveAPortions {

    /** La consommation électrique par tick. */
    public static final int FE_PAR_TICK = 20;

    public BroyeurBlockEntity(BlockPos pos, BlockState etat) {
        // All the mechanics come from CuveAPortions; the broyeur differs only in its type, kind,
        // power draw of FE_PAR_TICK and finishing sound.
        super(Meules.BROYEUR_BE.get(), pos, etat, Meules.GENRE, "meules", BlocDeCuve.EN_MARCHE, FE_PAR_TICK);
    }

    /** Le son joué quand le broyage est fini. */
    @Override
    protected SoundEvent sonDeFin() {
        return SoundEvents.GRINDSTONE_USE;
    }
}
