// Stand-in for the host (Minecraft 1.21.1): the legacy text colours and formats.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    /**
     * Only eleven of the game's twenty-two formatting codes are defined in this stub.
     */
    GRAY('7', 0xAAAAAA), DARK_GRAY('8', 0x555555),
    GREEN('a', 0x55FF55), AQUA('b', 0x55FFFF), LIGHT_PURPLE('d', 0xFF55FF), OBFUSCATED('k', null), BOLD('l', null), STRIKETHROUGH('m', null), UNDERLINE('n', null),
    ITALIC('o', null), RESET('r', null);

    public static final char PREFIX_CODE = '\u00a7';
    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) { this.code = code; this.color = color; }

    public Integer getColor() { return color; }
    public boolean isColor() { return color != null; }
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    @Override public String toString() { return "" + PREFIX_CODE + code; }
}
