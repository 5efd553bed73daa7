// Stand-in for the host (Minecraft 1.21.1): a chat/text component (literal or translatable, with style and siblings).
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    Style getStyle();
    List<Component> getSiblings();
    MutableComponent plainCopy();
    String contentsString();

    default String getString() {
        StringBuilder b = new StringBuilder(contentsString());
        for (Component c : getSiblings()) b.append(c.getString());
        return b.toString();
    }
    /**
     * Copies siblings recursively, while Minecraft's copy puts the same sibling objects into a new
     * list.
     */
    default MutableComponent copy() {
        MutableComponent c = plainCopy().setStyle(getStyle());
        for (Component s : getSiblings()) c.append(s.copy());
        return c;
    }

    static MutableComponent empty() { return literal(""); }
    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
}
