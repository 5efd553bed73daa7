// Stand-in for the host (Minecraft 1.21.1): an NBT byte.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ByteTag extends NumericTag {
    public static final ByteTag ZERO = new ByteTag((byte) 0), ONE = new ByteTag((byte) 1);
    public static ByteTag valueOf(boolean v) { return v ? ONE : ZERO; }
    private final byte value;
    private ByteTag(byte value) { this.value = value; }
    /**
     * Allocates on each call; Minecraft returns a cached instance for every byte value.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }
    public byte getId() { return TAG_BYTE; }
    public Number getAsNumber() { return value; }
    public void write(DataOutput output) throws IOException { output.writeByte(value); }
    @Override public String toString() { return value + "b"; }
}
