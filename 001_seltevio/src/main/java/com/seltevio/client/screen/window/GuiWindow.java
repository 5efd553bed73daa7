package com.seltevio.client.screen.window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Fenêtre flottante dessinée à l'intérieur d'un écran de menu, sans changer
 * d'écran.
 *
 * Toutes les coordonnées sont absolues dans l'écran (les mêmes que celles
 * demandées par GuiGraphics). Une fenêtre démarre FERMÉE : l'appelant doit
 * appeler setOpen(true) pour la montrer. mouseClicked() renvoie true si le clic
 * a été consommé par la fenêtre (pour que l'écran parent ne le traite pas aussi).
 */
public abstract class GuiWindow {

    private static final int FRAME = 0xFF1A1A1A;
    private static final int FRAME_HI = 0xFF3A3A3A;
    private static final int BODY_TOP = 0xFF2A2A2A;
    private static final int BODY_BOTTOM = 0xFF141414;
    private static final int TITLE_COLOR = 0xFFE7C766;

    protected int x;
    protected int y;
    protected final int width;
    protected final int height;
    private final Component title;
    /**
     * Windows start closed until setOpen(true) or toggle() is called.
     */
    private boolean open = false;

    protected GuiWindow(int x, int y, int width, int height, Component title) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.title = title;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void toggle() {
        this.open = !this.open;
    }

    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Dessine le cadre, le titre, puis le contenu propre à la fenêtre.
     * Ne rend rien si la fenêtre est fermée.
     */
    public final void render(GuiGraphics g, Font font, int mouseX, int mouseY, float partialTick) {
        // A closed window draws nothing at all, so subclasses never need their own open check
        // inside renderContents.
        if (!open) return;

        // Cadre sombre + contour, pour se détacher du fond de l'écran parent
        g.fill(x - 1, y - 1, x + width + 1, y + height + 1, FRAME);
        // The frame is filled one pixel wider on each side before the body, so the body covers it
        // and only a one-pixel outline stays visible.
        g.fillGradient(x, y, x + width, y + height, BODY_TOP, BODY_BOTTOM);

        // Bandeau titre
        g.fill(x, y, x + width, y + 12, FRAME_HI);
        g.drawCenteredString(font, title, x + width / 2, y + 2, TITLE_COLOR);

        // Contents are drawn last so they sit on top of the body gradient and the title band.
        renderContents(g, font, mouseX, mouseY, partialTick);
    }

    /**
     * Contenu interne de la fenêtre. Les sous-classes dessinent ici leur contenu,
     * relatif à (this.x, this.y) et à la taille (this.width x this.height).
     */
    protected abstract void renderContents(GuiGraphics g, Font font,
                                           int mouseX, int mouseY, float partialTick);

    /**
     * Traite un clic souris. Renvoie true si la fenêtre a consommé le clic
     * (cas où la souris se trouve à l'intérieur). Sinon false.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!open) return false;
        // Any click inside the bounds counts as consumed, even one that lands on no control, so
        // the parent screen never sees clicks through the window.
        return mouseX >= x && mouseX < x + width
                && mouseY >= y && mouseY < y + height;
    }

    /** Utilitaire : la souris est-elle au-dessus d'une zone (coordonnées absolues) ? */
    protected boolean isHovering(int px, int py, int w, int h, int mouseX, int mouseY) {
        // The right and bottom edges are exclusive: a zone at px with w = 16 covers px to px + 15.
        return mouseX >= px && mouseX < px + w && mouseY >= py && mouseY < py + h;
    }
}
