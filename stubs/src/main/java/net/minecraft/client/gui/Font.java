// Stand-in for the host (Minecraft 1.21.1): text metrics, a fixed 6 px per character, 9 px lines.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public int width(String text) { return text == null ? 0 : 6 * text.codePointCount(0, text.length()); }

    public int width(Component text) { return width(text.getString()); }
}
