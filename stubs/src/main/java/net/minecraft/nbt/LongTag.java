// Stand-in for the host (Minecraft 1.21.1): an NBT long.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class LongTag extends NumericTag {
    private final long value;
    private LongTag(long value) { this.value = value; }
    /**
     * Allocates on each call; Minecraft caches small values.
     */
    public static LongTag valueOf(long value) { return new LongTag(value); }
    public byte getId() { return TAG_LONG; }
    public Number getAsNumber() { return value; }
    public void write(DataOutput output) throws IOException { output.writeLong(value); }
    @Override public String toString() { return value + "L"; }
}
