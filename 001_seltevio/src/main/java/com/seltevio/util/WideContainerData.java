package com.seltevio.util;

import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/** Enveloppe un ContainerData pour qu'un entier puisse dépasser 65535 : il s'étale sur deux
 *  entiers consécutifs (poids faible puis fort), synchronisés comme n'importe quel autre. */
public final class WideContainerData implements ContainerData {

    private final ContainerData values;

    private WideContainerData(ContainerData values) {
        this.values = values;
    }

    public static ContainerData wrap(ContainerData values) {
        return new WideContainerData(values);
    }

    /** Tableau équivalent côté client, vide jusqu'au premier sync. */
    public static ContainerData client(int count) {
        return new SimpleContainerData(count * 2);
    }

    public static int read(ContainerData raw, int index) {
        // The low half is masked because the client may receive it sign-extended as a short. For
        // 70000 that is 4464 | (1 << 16).
        return (raw.get(index * 2) & 0xFFFF) | (raw.get(index * 2 + 1) << 16);
    }

    @Override
    public int get(int index) {
        int value = values.get(index / 2);
        // An even index gives the low 16 bits and an odd index gives the high ones. The unsigned
        // shift avoids sign extension.
        return index % 2 == 0 ? value & 0xFFFF : value >>> 16;
    }

    @Override
    public void set(int index, int value) {
    }

    @Override
    public int getCount() {
        return values.getCount() * 2;
    }
}
