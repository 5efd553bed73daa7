package com.seltevio.item;

import com.seltevio.Extract;
import com.seltevio.block.entity.VacuumPumpBlockEntity;
import com.seltevio.registry.ModDataComponents;
import com.seltevio.util.RaccordVide;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Le tuyau à vide relie une pompe à vide et une machine sous vide. Le premier
 * bloc cliqué est mémorisé sur le tuyau ; le second cliqué complète le
 * branchement s'il s'agit bien d'une pompe et d'une machine. Une machine déjà
 * branchée est rebranchée et son tuyau précédent est restitué. Shift-clic
 * efface l'attente et débranche la machine visée.
 */
public class TuyauAVideItem extends Item {

    public TuyauAVideItem(Item.Properties proprietes) {
        super(proprietes);
    }

    /**
     * Runs before the block's own use, so clicks on a pump or a vacuum machine go to the hose.
     * Clicks on any other block pass through untouched.
     */
    @Override
    public InteractionResult onItemUseFirst(ItemStack tuyau, UseOnContext contexte) {
        Level monde = contexte.getLevel();
        BlockPos ou = contexte.getClickedPos();
        Player joueur = contexte.getPlayer();
        BlockEntity vise = monde.getBlockEntity(ou);
        boolean pompe = vise instanceof VacuumPumpBlockEntity;
        RaccordVide.SousVide machine = vise instanceof RaccordVide.SousVide sousVide
                ? sousVide : null;
        if (!pompe && machine == null) {
            return InteractionResult.PASS;
        }
        // The client only reports success so the hand swings. All changes to state happen on the
        // server.
        if (monde.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // Shift-click always clears the pending end and uses up the click, even on a pump or on a
        // machine with nothing connected.
        if (joueur != null && joueur.isSecondaryUseActive()) {
            tuyau.remove(ModDataComponents.BOUT_DE_TUYAU.get());
            if (machine != null && machine.raccordVide().branche()) {
                // Débrancher rend le tuyau, sauf en mode créatif.
                machine.raccordVide().brancher(null);
                if (!joueur.getAbilities().instabuild) {
                    Block.popResource(monde, ou, new ItemStack(Extract.TUYAU_A_VIDE.get()));
                }
                monde.playSound(null, ou, SoundEvents.LEASH_KNOT_BREAK,
                        SoundSource.BLOCKS, 0.8F, 0.8F);
                dire(joueur, Component.translatable(
                        "message.morefood_extract.vacuum_hose.removed"));
            }
            return InteractionResult.SUCCESS;
        }
        BlockPos premier = tuyau.get(ModDataComponents.BOUT_DE_TUYAU.get());
        // A first click on a pump or a machine becomes the pending end. Clicking the same block
        // again just stores it again.
        if (premier == null || premier.equals(ou)) {
            tuyau.set(ModDataComponents.BOUT_DE_TUYAU.get(), ou.immutable());
            monde.playSound(null, ou, SoundEvents.LEASH_KNOT_PLACE,
                    SoundSource.BLOCKS, 0.8F, 0.8F);
            dire(joueur, Component.translatable(
                    "message.morefood_extract.vacuum_hose.hooked"));
            return InteractionResult.SUCCESS;
        }
        // The order of the two clicks does not matter. If the current block is the pump, the
        // stored end is treated as the machine, and the other way round. Both positions are
        // checked again below.
        BlockPos posPompe = pompe ? ou : premier;
        BlockPos posMachine = pompe ? premier : ou;
        RaccordVide.SousVide cible = monde.getBlockEntity(posMachine)
                instanceof RaccordVide.SousVide m ? m : null;
        boolean coherent = cible != null
                && monde.getBlockEntity(posPompe) instanceof VacuumPumpBlockEntity;
        if (!coherent) {
            // Cible disparue ou mauvaise catégorie (deux machines, deux
            // pompes...) : on oublie l'ancienne attente et on repart du clic.
            tuyau.set(ModDataComponents.BOUT_DE_TUYAU.get(), ou.immutable());
            dire(joueur, Component.translatable(
                    "message.morefood_extract.vacuum_hose.pump_and_machine"));
            return InteractionResult.SUCCESS;
        }
        // Distance is measured in a straight line between block positions. For example, 16 blocks
        // along one axis passes, while an offset of (12,0,12) is about 16.97 and fails. The
        // pending end is kept here, so the player can retry from the same start.
        double portee = Math.sqrt(posPompe.distSqr(posMachine));
        if (portee > RaccordVide.PORTEE) {
            dire(joueur, Component.translatable(
                    "message.morefood_extract.vacuum_hose.too_far", 16));
            return InteractionResult.FAIL;
        }
        // Machine déjà branchée : son tuyau précédent tombe au pied de la machine.
        tuyau.remove(ModDataComponents.BOUT_DE_TUYAU.get());
        if (cible.raccordVide().branche()) {
            if (joueur != null && !joueur.getAbilities().instabuild) {
                Block.popResource(monde, posMachine, new ItemStack(Extract.TUYAU_A_VIDE.get()));
            }
        }
        cible.raccordVide().brancher(posPompe);
        // When there is no player, this counts as non-creative, so one hose is used up.
        if (joueur == null || !joueur.getAbilities().instabuild) {
            tuyau.shrink(1);
        }
        monde.playSound(null, ou, SoundEvents.LEASH_KNOT_PLACE, SoundSource.BLOCKS, 0.8F, 1.2F);
        dire(joueur, Component.translatable("message.morefood_extract.vacuum_hose.connected"));
        return InteractionResult.SUCCESS;
    }

    /**
     * Le bout en attente d'un tuyau, ou null s'il n'est rattaché à rien.
     */
    @Nullable
    public static BlockPos bout(ItemStack tuyau) {
        return tuyau.get(ModDataComponents.BOUT_DE_TUYAU.get());
    }

    /**
     * Shows the message on the action bar. Does nothing when there is no player.
     */
    private static void dire(@Nullable Player joueur, Component message) {
        if (joueur != null) {
            joueur.displayClientMessage(message, true);
        }
    }
}
