// Stand-in for the host (Minecraft 1.21.1): an NBT int.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class IntTag extends NumericTag {
    private final int value;
    private IntTag(int value) { this.value = value; }
    /**
     * Allocates on each call; Minecraft caches small values.
     */
    public static IntTag valueOf(int value) { return new IntTag(value); }
    public byte getId() { return TAG_INT; }
    public Number getAsNumber() { return value; }
    public void write(DataOutput output) throws IOException { output.writeInt(value); }
    @Override public String toString() { return value + ""; }
}
