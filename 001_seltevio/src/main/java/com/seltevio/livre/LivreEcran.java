/*
 * Builds its pages from the item registry: the constructor keeps every item id whose namespace
 * equals the given mod string, orders them and splits them up, and ouvrir is the only way to
 * create the screen because the constructor is private. init adds two buttons that move affiche
 * through montrer. render reads affiche on every frame to paint the current spread, so a click
 * shows on the next frame.
 */
package com.seltevio.livre;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Le livre du mod : une page de garde, puis les objets enregistrés du mod, {@value #PAR_PAGE} par page,
 *  montrés en doubles pages. */
public class LivreEcran extends Screen {
    /**
     * Sizes are GUI pixels: seven rows spaced 22 apart from 10 below the top end by y+158, clear
     * of the page number at y+168.
     */
    private static final int PAR_PAGE = 7, LARGE = 276, HAUT = 180;
    private static final int CUIR = 0xFF4A2E1A, PAPIER = 0xFFF3E6C0, PAPIER_BAS = 0xFFE2D2A4, ENCRE = 0xFF3A2A16;

    /** Page 0 : la garde ; page n : les objets n-1. */
    private final List<List<ItemStack>> pages = new ArrayList<>();
    /**
     * Index of the spread on screen, starting at 0; montrer keeps it between 0 and doubles() - 1.
     */
    private int affiche;

    private LivreEcran(String mod) {
        super(Component.literal(mod));
        // Sorting by the id text gives a fixed order, e.g. "x:a" before "x:b"; each stack holds
        // one item.
        List<ItemStack> objets = BuiltInRegistries.ITEM.keySet().stream()
                .filter(id -> id.getNamespace().equals(mod)).sorted(Comparator.comparing(Object::toString))
                .map(id -> new ItemStack(BuiltInRegistries.ITEM.get(id))).toList();
        // The empty front page keeps item pages at index 1 and up, which render relies on when it
        // tests n == 0.
        pages.add(List.of());
        // Chunks of PAR_PAGE: 16 items give [0,7), [7,14) and [14,16), so pages ends with four
        // entries.
        for (int i = 0; i < objets.size(); i += PAR_PAGE)
            pages.add(objets.subList(i, Math.min(objets.size(), i + PAR_PAGE)));
    }

    /** Ouvre le livre du mod {@code mod} (côté client seulement). */
    public static void ouvrir(String mod) {
        Minecraft.getInstance().setScreen(new LivreEcran(mod));
    }

    /** Nombre de doubles pages. */
    public int doubles() {
        // Rounds up: 4 pages give 2 spreads and 5 give 3; the front page alone still gives 1.
        return (pages.size() + 1) / 2;
    }

    /** Montre la double page {@code n} (0 = la première). */
    public void montrer(int n) {
        // doubles() is at least 1, so the upper bound never drops below 0; a click past either end
        // leaves affiche where it was.
        affiche = Math.clamp(n, 0, doubles() - 1);
    }

    @Override
    protected void init() {
        // With HAUT even, (height + HAUT) / 2 is the paper's lower edge, so the + 4 puts the
        // 20-pixel buttons just under the leather border, at the two outer corners.
        int x = (width - LARGE) / 2, y = (height + HAUT) / 2 + 4;
        addRenderableWidget(Button.builder(Component.literal("<"), b -> montrer(affiche - 1)).bounds(x, y, 20, 20).build());
        addRenderableWidget(Button.builder(Component.literal(">"), b -> montrer(affiche + 1)).bounds(x + LARGE - 20, y, 20, 20).build());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background and the buttons first; the book painted afterwards
        // covers neither button, since both lie below its border.
        super.render(g, mouseX, mouseY, partialTick);
        int x = (width - LARGE) / 2, y = (height - HAUT) / 2;
        g.fill(x - 4, y - 4, x + LARGE + 4, y + HAUT + 4, CUIR);
        for (int c = 0; c < 2; c++) {
            // n is the page index: spread 1 shows pages 2 and 3.
            int px = x + c * LARGE / 2, n = affiche * 2 + c;
            // The 1-pixel inset on each side lets the leather show as a 2-pixel spine between the
            // pages.
            g.fillGradient(px + 1, y, px + LARGE / 2 - 1, y + HAUT, PAPIER, PAPIER_BAS);
            // With an odd page count, the last right-hand page stays blank paper with no number.
            if (n >= pages.size()) continue;
            if (n == 0) {
                g.drawCenteredString(font, title, px + LARGE / 4, y + HAUT / 2 - 4, ENCRE);
                continue;
            }
            List<ItemStack> objets = pages.get(n);
            for (int i = 0; i < objets.size(); i++) {
                int ly = y + 10 + i * 22;
                g.renderItem(objets.get(i), px + 8, ly);
                // The loop below drops one trailing character at a time until the name fits in 104
                // pixels (138 - 34). An empty string has width 0, so the loop always ends.
                String nom = objets.get(i).getHoverName().getString();
                while (font.width(nom) > LARGE / 2 - 34) nom = nom.substring(0, nom.length() - 1);
                g.drawString(font, nom, px + 28, ly + 4, ENCRE, false);
            }
            // The page index doubles as the printed number, so the first item page reads 1.
            String num = String.valueOf(n);
            g.drawString(font, num, px + LARGE / 4 - font.width(num) / 2, y + HAUT - 12, ENCRE, false);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running behind the book in single player.
        return false;
    }
}
