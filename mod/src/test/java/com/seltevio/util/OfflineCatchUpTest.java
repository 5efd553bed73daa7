package com.seltevio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class OfflineCatchUpTest {

    /** The live machine, one tick at a time: work while the gate is open and a tick is paid, else the progress resets. */
    private static int[] ticked(long elapsed, int progress, int max, int fe, int stored, int maxOps, int gateOps) {
        int p = progress, ops = 0, used = 0;
        for (long t = 0; t < elapsed; t++) {
            if (ops >= maxOps || ops >= gateOps || fe > 0 && stored - used < fe) { p = 0; continue; }
            used += fe;
            if (++p >= max) { ops++; p = 0; }
        }
        return new int[] {ops, p, used};
    }

    @Test
    void laFormeCloseRendCeQueDonneraientLesTicksUnAUn() {
        for (long elapsed : new long[] {0, 1, 37, 150, 1000})
            for (int progress : new int[] {0, 30, 99, 150})
                for (int max : new int[] {1, 100})
                    for (int fe : new int[] {0, 10})
                        for (int stored : new int[] {0, 555, 700, 100_000})
                            for (int maxOps : new int[] {0, 1, 3, 50})
                                for (int gateOps : new int[] {1, 2, Integer.MAX_VALUE}) {
                                    int[] finished = {0};
                                    OfflineCatchUp.Outcome o = OfflineCatchUp.run(elapsed, progress, max, fe, stored, maxOps,
                                            () -> finished[0] < gateOps, () -> finished[0]++);
                                    int[] want = ticked(elapsed, progress, max, fe, stored, maxOps, gateOps);
                                    String cas = elapsed + "t p=" + progress + "/" + max + " " + fe + "FE/t of " + stored + " ops<=" + maxOps + " gate " + gateOps;
                                    assertEquals(want[0], o.operations(), cas);
                                    assertEquals(want[0], finished[0], cas);
                                    assertEquals(want[1], o.newProgress(), cas);
                                    assertEquals(want[2], o.energyConsumed(), cas);
                                }
    }
}
