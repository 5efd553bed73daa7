// Stand-in for the host (Minecraft 1.21.1): player game modes.
package net.minecraft.world.level;

import net.minecraft.util.StringRepresentable;

public enum GameType implements StringRepresentable {
    /**
     * Minecraft also has ADVENTURE, id 2.
     */
    SURVIVAL(0, "survival"), CREATIVE(1, "creative"), SPECTATOR(3, "spectator");

    private final String name;

    GameType(int id, String name) {
        this.name = name;
    }

    @Override public String getSerializedName() { return name; }
}
