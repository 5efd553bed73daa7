package com.seltevio.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** Détection, pour une machine tickée, des ticks manqués pendant un déchargement. L'appelant
 *  décide lui-même du travail qu'il rattrape. */
public final class MachineCatchUp {

    private static final String KEY = "LastTick";

    private long lastTickGameTime;

    /** Ticks de jeu manqués entre le dernier appel et celui-ci, le tick courant exclu. 0 tant
     *  qu'aucun tick précédent n'a été enregistré. */
    public long elapsedSince(Level level) {
        long now = level.getGameTime();
        // A value of 0 means nothing was recorded yet, right after creation or a load with no key.
        // A time that stands still or goes backwards counts as nothing missed.
        long missed = lastTickGameTime > 0 && now > lastTickGameTime ? now - lastTickGameTime - 1 : 0;
        // Updated on every call, so each gap is returned only once.
        lastTickGameTime = now;
        return Math.max(0, missed);
    }

    public void save(CompoundTag tag) {
        tag.putLong(KEY, lastTickGameTime);
    }

    public void load(CompoundTag tag) {
        lastTickGameTime = tag.getLong(KEY);
    }
}
