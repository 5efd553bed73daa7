package com.seltevio.client.screen;

import com.seltevio.registry.ModDataComponents;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Gauges and readouts shared by the machine screens. Rectangles are absolute, [x0,x1) x [y0,y1). */
public final class MachineScreens {

    private static final int INK = 0xFF181A1C, WELL = 0xFF26221C;
    private static final int WATER = 0x3F76E4;

    /** A screen's colours: frame, ink, panel, slot face, inventory plate (top, bottom), title, accent (hi, lo). */
    record Palette(int frame, int ink, int panelTop, int panelBottom, int slotTop, int slotBottom,
                   int plateTop, int plateBottom, int title, int hi, int lo) {}

    static final Palette DARK = new Palette(0xFF1A1A1A, 0xFF241A0E, 0xFF2A2A2A, 0xFF141414, 0xFF9A855A, 0xFF7E6B45,
            0xFFCDBB8C, 0xFFB6A272, 0xFFF3E6C0, 0xFFE7C766, 0xFFC9A227);
    static final Palette WOOD = new Palette(0xFF3A2A16, 0xFF241A0E, 0xFF7A5A33, 0xFF5E4326, 0xFF9A855A, 0xFF7E6B45,
            0xFFCDBB8C, 0xFFB6A272, 0xFFF3E6C0, 0xFFE7C766, 0xFFC9A227);
    static final Palette STEEL = new Palette(0xFF2E3238, 0xFF181A1C, 0xFF3A3F46, 0xFF262A2E, 0xFF8A9096, 0xFF6E747A,
            0xFFC4C8CC, 0xFFA8ACB2, 0xFFE7EAEE, 0xFFAEE7F7, 0xFF6AB8CE);
    static final Palette GREEN = new Palette(0xFF1A1A1A, 0xFF1A2410, 0xFF2A2A2A, 0xFF141414, 0xFF9AA285, 0xFF7E866B,
            0xFF8CA26E, 0xFF6E8752, 0xFFE6F0DC, 0xFF7FBA5C, 0xFF5A8A3C);

    private MachineScreens() {}

    /** The framed machine panel. */
    static void panel(GuiGraphics g, Palette p, int x0, int y0, int x1, int y1) {
        g.fill(x0, y0, x1, y1, p.frame());
        g.fillGradient(x0 + 1, y0 + 1, x1 - 1, y1 - 1, p.panelTop(), p.panelBottom());
    }

    /** A slot frame where the menu puts a slot at (x, y). */
    static void slot(GuiGraphics g, Palette p, int x, int y) {
        // The ink border lies one pixel outside the 16×16 face on each side. It spans 18 pixels,
        // the same as the slot spacing.
        g.fill(x - 1, y - 1, x + 17, y + 17, p.ink());
        g.fillGradient(x, y, x + 16, y + 16, p.slotTop(), p.slotBottom());
        // A translucent one-pixel line shades the top edge of the face.
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }

    /** The player's inventory plate; rows from invY, hotbar at hotbarY, columns from x + 19 (all absolute but x). */
    static void inventory(GuiGraphics g, Palette p, int x, int invY, int hotbarY) {
        // The plate starts 8 pixels above the first row and ends 20 below the top of the hotbar
        // row, leaving a margin around the 16-pixel slots.
        g.fill(x + 14, invY - 8, x + 186, hotbarY + 20, p.frame());
        g.fillGradient(x + 15, invY - 7, x + 185, hotbarY + 19, p.plateTop(), p.plateBottom());
        for (int col = 0; col < 9; col++) {
            for (int row = 0; row < 3; row++) slot(g, p, x + 19 + col * 18, invY + row * 18);
            slot(g, p, x + 19 + col * 18, hotbarY);
        }
    }

    /** A horizontal progress bar; no fill at 0. */
    static void progress(GuiGraphics g, Palette p, int x0, int y0, int x1, int y1, float fraction) {
        g.fill(x0 - 1, y0 - 1, x1 + 1, y1 + 1, p.ink());
        g.fillGradient(x0, y0, x1, y1, 0xFF6B5A38, 0xFF4E4026);
        // The fraction is clamped, so a value below 0 gives an empty bar and one above 1 gives a
        // full bar. For example, 0.5 over 88 pixels fills 44.
        int fill = Math.round((x1 - x0) * Math.clamp(fraction, 0F, 1F));
        if (fill > 0) g.fillGradient(x0, y0, x0 + fill, y1, p.hi(), p.lo());
    }

    /** Title in the palette's light colour, inventory label in ink, both without shadow. */
    static void labels(GuiGraphics g, Font font, Palette p, Component title, int tx, int ty, Component inv, int ix, int iy) {
        g.drawString(font, title, tx, ty, p.title(), false);
        if (inv != null) g.drawString(font, inv, ix, iy, p.ink(), false);
    }

    /** Energy: a red-to-gold bar filled from the bottom. */
    public static void energyGauge(GuiGraphics g, int x0, int y0, int x1, int y1, int stored, int capacity) {
        bar(g, x0, y0, x1, y1, stored, capacity, 0xFFE7C766, 0xFFB5402A);
    }

    public static void energyTooltip(GuiGraphics g, Font font, int x0, int y0, int x1, int y1,
                                     int mouseX, int mouseY, int stored, int capacity) {
        if (inside(x0, y0, x1, y1, mouseX, mouseY))
            g.renderTooltip(font, Component.literal(stored + " / " + capacity + " FE"), mouseX, mouseY);
    }

    public static void fluidGauge(GuiGraphics g, int x0, int y0, int x1, int y1, int stored, int capacity) {
        tintedFluidGauge(g, x0, y0, x1, y1, stored, capacity, WATER);
    }

    /** Fluid tinted by {@code rgb} (0xRRGGBB, alpha added here). */
    public static void tintedFluidGauge(GuiGraphics g, int x0, int y0, int x1, int y1, int stored, int capacity, int rgb) {
        // Alpha is forced to full, and any high byte in rgb is dropped.
        int c = 0xFF000000 | rgb & 0xFFFFFF;
        bar(g, x0, y0, x1, y1, stored, capacity, c, darker(c));
    }

    public static void fluidTooltip(GuiGraphics g, Font font, int x0, int y0, int x1, int y1,
                                    int mouseX, int mouseY, int stored, int capacity) {
        if (inside(x0, y0, x1, y1, mouseX, mouseY))
            g.renderTooltip(font, Component.literal(stored + " / " + capacity + " mB"), mouseX, mouseY);
    }

    /** Green vacuum text when ok, red no-vacuum text otherwise. */
    public static void vacuumStatus(GuiGraphics g, Font font, int x, int y, boolean ok) {
        status(g, font, x, y, ok, ok ? "container.morefood_extract.vacuum.on" : "container.morefood_extract.vacuum.off");
    }

    /** A lamp and a short text (its translation key), green when ok, red otherwise. */
    static void status(GuiGraphics g, Font font, int x, int y, boolean ok, String key) {
        int c = ok ? 0xFF5FD35F : 0xFFD3483A;
        // The lamp is a 6×6 ink square with a 4×4 coloured core, one pixel below the top of the
        // text.
        g.fill(x, y + 1, x + 6, y + 7, INK);
        g.fill(x + 1, y + 2, x + 5, y + 6, c);
        g.drawString(font, Component.translatable(key), x + 9, y, c, false);
    }

    /** A sift screen's grade: "Nµm", "?" without a MICRON value, the none text when empty. */
    static String grade(ItemStack screen) {
        if (screen.isEmpty()) return Component.translatable("container.morefood_extract.filter.none").getString();
        Integer micron = screen.get(ModDataComponents.MICRON.get());
        return micron == null ? "?" : micron + "\u00b5m";
    }

    private static void bar(GuiGraphics g, int x0, int y0, int x1, int y1, int stored, int capacity, int top, int bottom) {
        g.fill(x0 - 1, y0 - 1, x1 + 1, y1 + 1, INK);
        g.fill(x0, y0, x1, y1, WELL);
        int h = y1 - y0;
        // Zero or negative capacity draws an empty gauge instead of dividing by it. For example,
        // 250 stored of 1,000 over 70 pixels gives 17.5, which rounds to 18.
        int fill = capacity <= 0 ? 0 : Math.round(h * Math.clamp((float) stored / capacity, 0F, 1F));
        // The fill grows upward from y1.
        if (fill > 0) g.fillGradient(x0, y1 - fill, x1, y1, top, bottom);
    }

    private static int darker(int c) {
        // Each channel is scaled to three quarters with integer division, so 0xFF becomes 0xBF,
        // and alpha stays full.
        return 0xFF000000 | (c >> 16 & 0xFF) * 3 / 4 << 16 | (c >> 8 & 0xFF) * 3 / 4 << 8 | (c & 0xFF) * 3 / 4;
    }

    private static boolean inside(int x0, int y0, int x1, int y1, int mx, int my) {
        // Half-open, like the gauges: the right and bottom edges count as outside.
        return mx >= x0 && mx < x1 && my >= y0 && my < y1;
    }
}
