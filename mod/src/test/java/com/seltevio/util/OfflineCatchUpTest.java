package com.seltevio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The branches MachineCatchUpTest's dryer leaves out (it covers time, input and energy limits). */
class OfflineCatchUpTest {

    @Test
    void plafondSansCoutProgressionDepasseeEtAbsenceNulle() {
        // An array, so the lambda can count each finished operation.
        int[] finies = {0};
        assertEquals(new OfflineCatchUp.Outcome(3, 0, 0), OfflineCatchUp.run(1000, 0, 100, 0, 0, 3, () -> true, () -> finies[0]++), "free, capped at 3");
        assertEquals(3, finies[0]);
        // Progress at or past the end finishes on the next tick; 4 ticks of the next operation stay.
        assertEquals(new OfflineCatchUp.Outcome(1, 4, 0), OfflineCatchUp.run(5, 150, 100, 0, 0, 50, () -> true, () -> {}));
        assertEquals(new OfflineCatchUp.Outcome(0, 30, 0), OfflineCatchUp.run(0, 30, 100, 10, 0, 1, () -> true, () -> {}), "no time away keeps the progress");
    }
}
