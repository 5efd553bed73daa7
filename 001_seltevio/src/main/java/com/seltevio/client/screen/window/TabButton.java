/*
 * A tab-bar button that keeps Button's input handling but draws its own bordered gradient
 * rectangle and centred label, and runs a caller-supplied Runnable when pressed. Hovering swaps
 * the gradient colours and the text colour.
 */
package com.seltevio.client.screen.window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Bouton d'une barre d'onglets. Hérite de Button, dessine un rectangle teinté
 * et du texte, et délègue son action au Runnable onClick.
 */
public class TabButton extends Button {

    private static final int TAB = 0xFF3A3A3A;
    private static final int TAB_HI = 0xFFE7C766;
    private static final int INK = 0xFF1A1A1A;

    private final Font font;
    private final String label;
    private final Runnable onClick;

    public TabButton(int x, int y, int w, int h, Font font, String label, Runnable onClick) {
        // The message is empty and the press action passed to Button does nothing, because
        // renderWidget draws the label and onPress is overridden.
        super(x, y, w, h, Component.empty(), b -> {}, DEFAULT_NARRATION);
        this.font = font;
        this.label = label;
        this.onClick = onClick;
    }

    @Override
    public void onPress() {
        // Replaces Button's press handling so the supplied Runnable runs in place of the no-op
        // action given to super.
        onClick.run();
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        boolean hover = isHovered();
        // The border is one pixel larger on every side and is drawn first, so the gradient covers
        // everything except a one-pixel outline.
        g.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, INK);
        g.fillGradient(getX(), getY(), getX() + width, getY() + height,
                hover ? TAB_HI : TAB, hover ? TAB : INK);
        int tw = font.width(label);
        // Horizontal centring: for a width of 60 and a label width of 24, the text starts (60 -
        // 24) / 2 = 18 pixels in. It sits 5 pixels from the top and has no shadow.
        g.drawString(font, label, getX() + (width - tw) / 2, getY() + 5,
                hover ? INK : 0xFFE9D8B0, false);
    }
}
