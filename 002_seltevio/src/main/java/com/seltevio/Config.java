package com.seltevio;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Configuration SERVER du mod ; aucune valeur n'y est encore lue. */
public final class Config {

    /**
     * An empty spec: no entries are defined, so none can be read.
     */
    public static final ModConfigSpec SPEC = new ModConfigSpec.Builder().build();

    private Config() {
    }
}
