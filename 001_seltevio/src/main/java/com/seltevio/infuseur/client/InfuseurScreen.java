/*
 * Draws the infuser's container screen: a hand-painted background with slot frames, one glass tube
 * per column in InfuseurMenu.COLONNES, an oil tank, an energy gauge, a thermometer and a marker
 * under the chosen heat step. Gauges and progress read values synced through the menu, while tube
 * contents and the oil fluid are read from the block entity returned by menu.infuseur(). That
 * block entity may be null, and those paths then fall back to empty. renderBg paints everything,
 * and render adds hover tooltips afterwards. Each heat-step button sends its index to the server
 * as an inventory button id.
 */
package com.seltevio.infuseur.client;

import com.seltevio.client.screen.MachineScreens;
import com.seltevio.infuseur.InfuseurBlockEntity;
import com.seltevio.infuseur.InfuseurMenu;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.fluids.FluidStack;

/** GUI de l'infuseur : trois tubes, cuve d'huile, jauge d'énergie, thermomètre et crans de chauffe. */
public class InfuseurScreen extends AbstractContainerScreen<InfuseurMenu> {

    private static final int CADRE = 0xFF1A1A1A;
    private static final int OR = 0xFFC9A227;
    private static final int OR_CLAIR = 0xFFE7C766;
    private static final int ENCRE = 0xFF241A0E;

    private static final int TUBE_Y0 = 40;
    private static final int TUBE_Y1 = 86;
    private static final int CUVE_X0 = 9, CUVE_X1 = 21;
    private static final int CUVE_Y0 = 22, CUVE_Y1 = 86;
    // Jauge d'énergie, entre la cuve et les tubes.
    private static final int COURANT_X0 = 25, COURANT_X1 = 29;
    private static final int THERMO_X0 = 155, THERMO_X1 = 163;
    private static final int THERMO_Y0 = 22, THERMO_Y1 = 86;

    private static final float T_MIN = 20f; // échelle du thermomètre
    private static final float T_MAX = 140f;

    public InfuseurScreen(InfuseurMenu menu, Inventory inventaire, Component titre) {
        super(menu, inventaire, titre);
        // These sizes must be set before init runs, because the base init centres leftPos and
        // topPos from them.
        imageWidth = 200;
        imageHeight = 214;
    }

    @Override
    protected void init() {
        super.init();
        titleLabelX = 8;
        inventoryLabelX = 19;
        inventoryLabelY = 121;
        // Un bouton par cran de chauffe, à droite du thermomètre.
        for (int k = 0; k < InfuseurBlockEntity.CRANS.length; k++) {
            // The lambda needs an effectively final copy of the loop index.
            final int bouton = k;
            // Each button's id is its index k. Buttons are 18 px tall and placed 22 px apart from
            // topPos + 20, so button k ends at t + 38 + k * 22.
            addRenderableWidget(Button.builder(Component.literal(InfuseurBlockEntity.CRANS[k] + "°C"),
                            b -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, bouton))
                    .bounds(leftPos + 167, topPos + 20 + k * 22, 30, 18).build());
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partiel, int sourisX, int sourisY) {
        int l = leftPos, t = topPos;
        g.fill(l, t, l + imageWidth, t + imageHeight, 0xFF0E0E0E);

        // Panneau principal.
        g.fill(l + 4, t + 14, l + 196, t + 112, CADRE);
        g.fillGradient(l + 5, t + 15, l + 195, t + 111, 0xFF2A2A2A, 0xFF141414);
        // Fond de l'inventaire du joueur.
        int rangee = t + InfuseurMenu.Y_INVENTAIRE, x0 = l + 14, x1 = l + 186;
        g.fill(x0, rangee - 2, x1, t + imageHeight - 4, CADRE);
        // The first 27 slots form three rows 18 px apart. The hotbar (i >= 27) sits 58 px down.
        // For example, i = 30 gives column 3 at x = l + 73 on the hotbar row.
        for (int i = 0; i < 36; i++) caseVide(g, l + 19 + i % 9 * 18, rangee + (i < 27 ? i / 9 * 18 : 58));

        // Par colonne : deux cases au-dessus du tube, une case en dessous.
        for (int i = 0; i < InfuseurBlockEntity.TUBES; i++) {
            int cx = l + InfuseurMenu.COLONNES[i];
            // The two input slots sit at cx - 17 and cx + 1, left and right of the tube's centre.
            // The 16 px output slot is centred by cx - 8.
            caseVide(g, cx - 17, t + InfuseurMenu.Y_HAUT);
            caseVide(g, cx + 1, t + InfuseurMenu.Y_HAUT);
            caseVide(g, cx - 8, t + InfuseurMenu.Y_SORTIE);
            tube(g, i, cx, t, partiel);
        }
        caseVide(g, l + InfuseurMenu.X_SEAU, t + InfuseurMenu.Y_SEAU);
        caseVide(g, l + InfuseurMenu.X_FLACONS, t + InfuseurMenu.Y_FLACONS);
        cuve(g, l, t);
        MachineScreens.energyGauge(g, l + COURANT_X0, t + CUVE_Y0, l + COURANT_X1, t + CUVE_Y1,
                menu.courant(), InfuseurBlockEntity.CAPACITE_FE);
        thermometre(g, l, t);
        int k = menu.cran();
        // A 1 px strip at t + 39 + k * 22, just below the bottom edge of button k, marks the
        // selected step.
        g.fill(l + 167, t + 39 + k * 22, l + 197, t + 40 + k * 22, OR_CLAIR); // le cran choisi
    }

    /** Un tube d'infusion : liquide, aromate, bulles et barre de progression. */
    private void tube(GuiGraphics g, int i, int cx, int t, float partiel) {
        int x0 = cx - 6, x1 = cx + 6, y0 = t + TUBE_Y0, y1 = t + TUBE_Y1;
        float brulure = menu.brulure(i);
        // A burn value above 0.05 turns the outline red. The progress bar and tooltip use the same
        // threshold.
        int contour = brulure > 0.05f ? 0xFF8A2A1A : 0xFF7E9AA0;
        g.fill(x0 - 1, y0 - 1, x1 + 1, y1 + 1, contour);
        g.fill(x0, y0, x1, y1, 0xFF1C2428); // verre

        InfuseurBlockEntity be = menu.infuseur();
        // With no block entity, tube stays null and only the empty glass and the progress bar are
        // drawn.
        InfuseurBlockEntity.Tube tube = be == null ? null : be.tube(i);
        if (tube != null && tube.plein()) {
            // The tint is treated as plain RGB, and OR-ing in full alpha makes it opaque.
            int c = 0xFF000000 | tube.teinte();
            // The liquid starts 6 px below the top of the glass, leaving an air gap.
            g.fillGradient(x0 + 1, y0 + 6, x1 - 1, y1 - 1, c, assombrir(c));
            g.fill(x0 + 2, y0 + 7, x0 + 3, y1 - 3, 0x55FFFFFF); // reflet
            // L'aromate flotte en oscillant dans le liquide.
            if (!tube.aromate().isEmpty()) {
                PoseStack pose = g.pose();
                pose.pushPose();
                // The item bobs ±2 px on a sine with a period of about 63 ticks. Adding i offsets
                // the phase per tube, and the partial tick smooths motion between ticks.
                pose.translate(cx - 5, y0 + 18 + 2.0 * Math.sin((minecraft.level.getGameTime() + partiel) * 0.1 + i), 0);
                // Scaling by 0.62 shrinks the 16 px item to about 10 px, so it fits inside the 12
                // px glass.
                pose.scale(0.62f, 0.62f, 1f);
                g.renderItem(tube.aromate(), 0, 0);
                pose.popPose();
            }
            // Bulles montantes quand le bain chauffe assez.
            if (be.chauffe() && be.temperature() >= 60f && tube.actif()) {
                float heure = minecraft.level.getGameTime() + partiel;
                for (int b = 0; b < 4; b++) {
                    // Each bubble's phase is in [0,1). Bubbles are a quarter cycle apart, and each
                    // climb takes about 33 ticks (1 / 0.03).
                    float cycle = (heure * 0.03f + b * 0.25f + i * 0.4f) % 1f;
                    // At cycle 0 a bubble is at y1 - 3, and as the cycle approaches 1 it rises
                    // towards y0 + 7. With the 46 px tube that is a 36 px climb.
                    int by = (int) (y1 - 3 - cycle * (y1 - y0 - 10));
                    // The horizontal offset cycles through 0..6 px, varied by bubble and tube.
                    int bx = x0 + 3 + ((b * 5 + i) % 7);
                    g.fill(bx, by, bx + 2, by + 2, 0xAAFFFFFF);
                }
            }
        }
        // Barre de progression sous le verre.
        float avance = menu.avance(i);
        g.fill(x0 - 1, y1 + 2, x1 + 1, y1 + 4, ENCRE);
        // The bar spans the 14 px outer width. For example, avance = 0.5 fills 7 px.
        if (avance > 0f) g.fill(x0 - 1, y1 + 2, x0 - 1 + Math.round((x1 - x0 + 2) * avance), y1 + 4,
                brulure > 0.05f ? 0xFFC8322A : OR);
    }

    private void cuve(GuiGraphics g, int l, int t) {
        int x0 = l + CUVE_X0, x1 = l + CUVE_X1, y0 = t + CUVE_Y0, y1 = t + CUVE_Y1;
        g.fill(x0 - 1, y0 - 1, x1 + 1, y1 + 1, ENCRE);
        g.fill(x0, y0, x1, y1, 0xFF1A1610);
        int quantite = menu.huile();
        if (quantite > 0) {
            int c = 0xFF000000 | couleurDHuile();
            // The fill fraction is capped at 1. On the 64 px tank, half capacity gives a 32 px
            // column rising from y1.
            int y = y1 - Math.round((y1 - y0) * Math.min(1f, quantite / (float) InfuseurBlockEntity.CAPACITE_HUILE));
            g.fillGradient(x0, y, x1, y1, c, assombrir(c));
        }
    }

    /** Thermomètre : plage idéale entre 80 et 100 °C, colonne colorée selon la température. */
    private void thermometre(GuiGraphics g, int l, int t) {
        int x0 = l + THERMO_X0, x1 = l + THERMO_X1, y0 = t + THERMO_Y0, y1 = t + THERMO_Y1;
        g.fill(x0 - 1, y0 - 1, x1 + 1, y1 + 4, ENCRE);
        g.fill(x0, y0, x1, y1, 0xFFE8E2D2);
        // Marks beside the column: green between 80 and 100 °C, red above 100. For example, 80 °C
        // maps to y1 - 32 and 100 °C to y1 - 43.
        int y80 = hauteur(80f, y0, y1), y100 = hauteur(100f, y0, y1);
        g.fill(x1 + 1, y100, x1 + 3, y80, 0xFF3FAF4A);
        g.fill(x1 + 1, y0, x1 + 3, y100, 0xFFC8322A);

        float temp = menu.temperature();
        int y = hauteur(temp, y0, y1);
        // The column is red above 100 °C, green from 80 to 100 °C, and orange below 80 °C.
        g.fill(x0 + 2, y, x1 - 2, y1 + 2, temp > 100f ? 0xFFC8322A : temp >= 80f ? 0xFF3FAF4A : 0xFFD08A2A);
        // The bulb under the column turns red only above 100 °C.
        g.fill(x0, y1, x1, y1 + 3, temp > 100f ? 0xFFC8322A : 0xFFD08A2A);
    }

    private static int hauteur(float temperature, int y0, int y1) {
        // The temperature is clamped into [T_MIN, T_MAX]. 20 °C or less returns y1, and 140 °C or
        // more returns y0.
        float f = Math.max(0f, Math.min(1f, (temperature - T_MIN) / (T_MAX - T_MIN)));
        return y1 - Math.round((y1 - y0) * f);
    }

    @Override
    public void render(GuiGraphics g, int sourisX, int sourisY, float partiel) {
        // The base render draws the background, slots and widgets first, so the tooltips below
        // appear on top of them.
        super.render(g, sourisX, sourisY, partiel);
        renderTooltip(g, sourisX, sourisY);
        int l = leftPos, t = topPos;
        MachineScreens.energyTooltip(g, font, l + COURANT_X0, t + CUVE_Y0, l + COURANT_X1, t + CUVE_Y1,
                sourisX, sourisY, menu.courant(), InfuseurBlockEntity.CAPACITE_FE);
        // dedans is half-open, so pixels on the right and bottom edges are excluded.
        if (dedans(sourisX, sourisY, l + CUVE_X0, t + CUVE_Y0, l + CUVE_X1, t + CUVE_Y1)) {
            FluidStack huile = menu.infuseur() == null ? FluidStack.EMPTY : menu.infuseur().huile();
            Component nom = huile.isEmpty() ? Component.translatable("gui.morefood_extract.infuseur.cuve_vide")
                    : huile.getHoverName();
            g.renderComponentTooltip(font, List.of(nom,
                    Component.literal(menu.huile() + " / 4000 mB")), sourisX, sourisY);
        }
        // The hover zone extends 3 px right and down to include the coloured band and the bulb.
        if (dedans(sourisX, sourisY, l + THERMO_X0, t + THERMO_Y0, l + THERMO_X1 + 3, t + THERMO_Y1 + 3)) {
            g.renderTooltip(font, Component.translatable("gui.morefood_extract.infuseur.bain",
                    Math.round(menu.temperature()), InfuseurBlockEntity.CRANS[menu.cran()]), sourisX, sourisY);
        }
        for (int i = 0; i < InfuseurBlockEntity.TUBES; i++) {
            int cx = l + InfuseurMenu.COLONNES[i];
            // The zone covers the glass, its outline and the progress bar beneath.
            if (dedans(sourisX, sourisY, cx - 7, t + TUBE_Y0, cx + 7, t + TUBE_Y1 + 4)) {
                g.renderTooltip(font, tubeInfo(i), sourisX, sourisY);
            }
        }
    }

    private Component tubeInfo(int i) {
        InfuseurBlockEntity be = menu.infuseur();
        // When the block entity exists, tube(i) is assumed non-null here.
        if (be == null || !be.tube(i).plein()) {
            return Component.translatable("gui.morefood_extract.infuseur.tube_vide");
        }
        // The fraction is rounded to a whole percent. For example, 0.456 gives 46.
        int pourcent = Math.round(menu.avance(i) * 100);
        return Component.translatable(menu.brulure(i) > 0.05f
                ? "gui.morefood_extract.infuseur.tube_brule" : "gui.morefood_extract.infuseur.tube", pourcent);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int sourisX, int sourisY) {
        // Coordinates are relative to leftPos and topPos. The title sits at y 4, above the panel
        // that starts at 14, and is drawn without a shadow.
        g.drawString(font, title, titleLabelX, 4, OR_CLAIR, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, OR, false);
    }

    /** Teinte de l'huile réellement chargée, déduite de son nom de fluide. */
    private int couleurDHuile() {
        FluidStack huile = menu.infuseur() == null ? FluidStack.EMPTY : menu.infuseur().huile();
        // The registry path is matched by substring in order. With no fluid, or a name that
        // matches none, the default amber colour is returned.
        String nom = huile.isEmpty() ? "" : BuiltInRegistries.FLUID.getKey(huile.getFluid()).getPath();
        if (nom.contains("olive")) return 0xB8A838;
        if (nom.contains("coco")) return 0xF2EEE2;
        if (nom.contains("tournesol") || nom.contains("sunflower")) return 0xE6B43A;
        return 0xC8A060;
    }

    /** Emplacement vide, dessiné à la main. */
    private static void caseVide(GuiGraphics g, int x, int y) {
        // A 1 px ink frame is drawn around the 16×16 slot face.
        g.fill(x - 1, y - 1, x + 17, y + 17, ENCRE);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9A855A, 0xFF7E6B45);
        // A translucent dark line gives the top edge an inset look.
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }

    private static int assombrir(int c) {
        // Each channel is scaled by 3/4 with integer division, and alpha is forced opaque. For
        // example, 0xC8 (200) becomes 150 (0x96).
        int r = (c >> 16 & 0xFF) * 3 / 4, v = (c >> 8 & 0xFF) * 3 / 4, b = (c & 0xFF) * 3 / 4;
        return 0xFF000000 | (r << 16) | (v << 8) | b;
    }

    private static boolean dedans(int x, int y, int x0, int y0, int x1, int y1) {
        return x >= x0 && x < x1 && y >= y0 && y < y1;
    }
}
