// Stand-in for the host (Minecraft 1.21.1): values with a lower-case serialized name.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
