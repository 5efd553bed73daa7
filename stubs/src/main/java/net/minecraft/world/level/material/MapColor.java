// Stand-in for the host (Minecraft 1.21.1): map colours of blocks.
package net.minecraft.world.level.material;

public final class MapColor {
    private static final MapColor[] BY_ID = new MapColor[64];
    public static final MapColor NONE = new MapColor(0, 0), FIRE = new MapColor(4, 0xFF0000), ICE = new MapColor(5, 0xA0A0FF),
            METAL = new MapColor(6, 0xA7A7A7), PLANT = new MapColor(7, 0x007C00), SNOW = new MapColor(8, 0xFFFFFF),
            DIRT = new MapColor(10, 0x976D4D), STONE = new MapColor(11, 0x707070),
            WATER = new MapColor(12, 0x4040FF), WOOD = new MapColor(13, 0x8F7748), COLOR_ORANGE = new MapColor(15, 0xD87F33), COLOR_LIGHT_BLUE = new MapColor(17, 0x6699D8), COLOR_LIGHT_GREEN = new MapColor(19, 0x7FCC19), COLOR_BROWN = new MapColor(26, 0x664C33),
            GOLD = new MapColor(30, 0xFAEE4D), NETHER = new MapColor(35, 0x700200);

    /**
     * Ignores col and keeps no id field, unlike Minecraft's MapColor, which stores both.
     */
    private MapColor(int id, int col) {
        BY_ID[id] = this;
    }
}
