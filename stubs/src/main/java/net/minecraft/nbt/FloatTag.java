// Stand-in for the host (Minecraft 1.21.1): an NBT float.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class FloatTag extends NumericTag {
    private final float value;
    private FloatTag(float value) { this.value = value; }
    public static FloatTag valueOf(float value) { return new FloatTag(value); }
    public byte getId() { return TAG_FLOAT; }
    public Number getAsNumber() { return value; }
    public void write(DataOutput output) throws IOException { output.writeFloat(value); }
    @Override public String toString() { return value + "f"; }
}
