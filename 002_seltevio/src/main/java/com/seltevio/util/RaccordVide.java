package com.seltevio.util;

import com.seltevio.Extract;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Liaison d'une machine a une pompe a vide.
 *
 * Tient aussi le registre des machines chargees cote client.
 */
public final class RaccordVide {

    /** Position de la pompe branchee ; null quand debranche. */
    @Nullable private BlockPos pompe;

    /** La machine hote. */
    private final BlockEntity machine;

    /** Machines chargees cote client, en references faibles. */
    private static final Set<BlockEntity> VISIBLES =
            Collections.newSetFromMap(new WeakHashMap<>());

    public static final double PORTEE = 16.0D;

    /* ---- Construction ---- */

    public RaccordVide(BlockEntity machine) {
        this.machine = machine;
    }

    /* ---- Accesseurs ---- */

    /** Position de la pompe branchee. Peut etre null. */
    @Nullable
    public BlockPos pompe() {
        return pompe;
    }

    /** Vrai si une pompe est branchee sur cette machine. */
    public boolean branche() {
        return pompe != null;
    }

    /* ---- Mutation ---- */

    /**
     * Branche une pompe, ou debranche avec null.
     *
     * Cote serveur, envoie aussi une mise a jour du bloc aux clients.
     */
    public void brancher(@Nullable BlockPos pompe) {
        // An immutable copy is stored so that a mutable position held by the caller cannot change
        // the link later.
        this.pompe = pompe == null ? null : pompe.immutable();
        this.machine.setChanged();
        // Without a level, only the dirty flag is set. On the server, the block update is what
        // carries the new link to clients.
        if (machine.getLevel() != null && !machine.getLevel().isClientSide()) {
            machine.getLevel().sendBlockUpdated(machine.getBlockPos(), machine.getBlockState(),
                    machine.getBlockState(), Block.UPDATE_ALL);
        }
    }

    /** Si une pompe est branchee, lache un tuyau a vide et debranche. */
    public void rendre(Consumer<ItemStack> lacher) {
        // At most one tube is dropped. Nothing happens when no pump is plugged in.
        if (pompe != null) {
            lacher.accept(new ItemStack(Extract.TUYAU_A_VIDE.get()));
            pompe = null;
        }
    }

    /* ---- Sauvegarde / Chargement ---- */

    /** Ecrit la position de la pompe dans le NBT, ou l'efface si debranche. */
    public void save(CompoundTag etiquette) {
        if (pompe != null) {
            etiquette.put("PompeAVide", NbtUtils.writeBlockPos(pompe));
        } else {
            // The key is removed when unplugged so that an old position cannot survive in a reused
            // tag.
            etiquette.remove("PompeAVide");
        }
    }

    /** Relit la position de la pompe depuis le NBT. */
    public void load(CompoundTag etiquette) {
        // A missing or unreadable key loads as unplugged.
        this.pompe = NbtUtils.readBlockPos(etiquette, "PompeAVide").orElse(null);
    }

    /* ---- Visibilite ---- */

    /** Inscrit la machine dans le registre des visibles, cote client seulement. */
    public void charge() {
        // Machines on the server, or with no level yet, are never registered.
        if (machine.getLevel() != null && machine.getLevel().isClientSide()) {
            synchronized (VISIBLES) {
                VISIBLES.add(this.machine);
            }
        }
    }

    /** Retire la machine du registre des visibles. */
    public void retire() {
        // The weak keys let unloaded machines drop out even if retire is never called. Every
        // access locks the set because WeakHashMap is not synchronized.
        synchronized (VISIBLES) {
            VISIBLES.remove(this.machine);
        }
    }

    /** Copie du registre des visibles. */
    public static List<BlockEntity> visibles() {
        synchronized (VISIBLES) {
            // The result is a snapshot, so callers can iterate without the lock. It holds strong
            // references, which keep those machines reachable while it is kept.
            return List.copyOf(VISIBLES);
        }
    }

    /** Machine pouvant etre reliee a une pompe a vide. */
    public interface SousVide {
        /**
         * Implementers expose their link so that the pump can be looked up from the machine's
         * position.
         */
        RaccordVide raccordVide();
    }
}
