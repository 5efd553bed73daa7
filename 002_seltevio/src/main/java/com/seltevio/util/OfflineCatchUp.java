package com.seltevio.util;

import java.util.function.BooleanSupplier;

/**
 * Rattrapage en forme close d'une machine « progress++ à chaque tick alimenté, fin à maxProgress » :
 * saute opération par opération au lieu de rejouer chaque tick (MachineCatchUp mesure les ticks).
 */
public final class OfflineCatchUp {

    /** Opérations finies, progression restante, énergie dépensée (ticks travaillés × coût). */
    public record Outcome(int operations, int newProgress, int energyConsumed) {
    }

    /**
     * Static helper only, never instantiated.
     */
    private OfflineCatchUp() {
    }

    /**
     * Rejoue {@code elapsedTicks} ticks. Chaque tick travaillé coûte {@code energyPerTick} pris sur
     * {@code energyStored} (0 : sans limite d'énergie). Au plus {@code maxOperations} opérations ;
     * {@code canContinue} est vérifié avant chacune, {@code finishOne} la termine sur l'inventaire réel.
     */
    public static Outcome run(long elapsedTicks, int progress, int maxProgress, int energyPerTick,
                              int energyStored, int maxOperations, BooleanSupplier canContinue,
                              Runnable finishOne) {
        if (elapsedTicks <= 0) return new Outcome(0, progress, 0);
        // Energy caps the worked ticks: 1000 FE at 40 FE per tick allows 25 ticks even if 100 have
        // elapsed.
        long ticks = energyPerTick > 0 ? Math.min(elapsedTicks, energyStored / energyPerTick) : elapsedTicks;
        long worked = 0;
        int operations = 0;
        // Negative progress counts as 0.
        int p = Math.max(0, progress);
        while (operations < maxOperations && worked < ticks && canContinue.getAsBoolean()) {
            // The live tick finishes when progress reaches maxProgress, at least one tick away.
            long need = Math.max(1, maxProgress - p);
            // Example: maxProgress 200 and progress 150 need 50 ticks. When ticks equals
            // elapsedTicks, time was the limit; otherwise energy was. The energy spent is at most
            // energyStored, so the int cast cannot overflow.
            if (ticks - worked < need) {
                // Time ends mid-operation: the progress stays. Energy ends first: the next
                // unpowered tick would have reset it.
                int left = ticks == elapsedTicks ? p + (int) (ticks - worked) : 0;
                return new Outcome(operations, left, (int) (ticks * energyPerTick));
            }
            worked += need;
            finishOne.run();
            operations++;
            // Each later operation starts from 0.
            p = 0;
        }
        // Stopped by the cap, a blocked gate or a budget ending on a finished operation.
        return new Outcome(operations, 0, (int) (worked * energyPerTick));
    }
}
