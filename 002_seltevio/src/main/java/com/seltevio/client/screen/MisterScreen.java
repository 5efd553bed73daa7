/*
 * Draws the mister's container window on the client from values the menu exposes: fertilizer
 * charges, stored water and whether it is fertilized, stored energy and an active flag. renderBg
 * paints the panel, slots, charges bar and both gauges at offsets from leftPos/topPos.
 * renderLabels draws the titles. render then adds hover tooltips for the two gauges on top of what
 * the superclass drew. The gauge rectangles come from the shared WX, EX, GY0 and GY1 constants, so
 * what is drawn and where its tooltip responds stay the same.
 */
package com.seltevio.client.screen;

import static com.seltevio.client.screen.MachineScreens.GREEN;

import com.seltevio.block.entity.MisterBlockEntity;
import com.seltevio.menu.MisterMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Mister: fertilizer and water-bucket slots, the charges bar, a water gauge (green once fertilized) and energy. */
public class MisterScreen extends AbstractContainerScreen<MisterMenu> {

    /**
     * Gauge geometry relative to the window's corner: water gauge at x 20, energy gauge at x 176,
     * each 10 pixels wide and spanning y 22 to 92. render reuses the same values for tooltip hit
     * boxes, so they move together.
     */
    private static final int WX = 20, EX = 176, GY0 = 22, GY1 = 92;
    /**
     * Plain RGB with no alpha byte, handed to tintedFluidGauge only when the menu reports
     * fertilized water.
     */
    private static final int FERTILIZED = 0x6FA83C;

    public MisterScreen(MisterMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // AbstractContainerScreen centres the window from imageWidth and imageHeight when init
        // runs, so they are set here in the constructor, before that happens.
        this.imageWidth = 200;
        this.imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        // Puts the player inventory label 12 pixels above the first inventory row that the menu
        // lays out.
        this.inventoryLabelY = MisterMenu.INV_Y - 12;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        MachineScreens.panel(g, GREEN, x + 6, y + 16, x + 194, y + 96);
        // The one isActive flag picks both the lamp state and the translation key, misting or
        // idle.
        MachineScreens.status(g, font, x + 128, y + 7, menu.isActive(), menu.isActive() ? "container.morefood_extract.mister.misting" : "container.morefood_extract.mister.idle");
        MachineScreens.slot(g, GREEN, x + MisterMenu.FERTILIZER_X, y + MisterMenu.FERTILIZER_Y);
        MachineScreens.slot(g, GREEN, x + MisterMenu.BUCKET_X, y + MisterMenu.BUCKET_Y);
        int charges = menu.getFertilizerCharges();
        // The float cast avoids integer division, which would read 0 until the store is full. For
        // example, 3 charges against a maximum of 8 gives 0.375 of the bar running from x 68 to
        // 124.
        MachineScreens.progress(g, GREEN, x + 68, y + 52, x + 124, y + 58, charges / (float) MisterBlockEntity.MAX_FERTILIZER_CHARGES);
        // Centred at x 96, the midpoint of the 68 to 124 bar, e.g. "3/8".
        g.drawCenteredString(font, charges + "/" + MisterBlockEntity.MAX_FERTILIZER_CHARGES, x + 96, y + 64, GREEN.hi());
        // Both branches draw the same rectangle with the same amounts; fertilized water only
        // changes the fill colour.
        if (menu.isFertilizedWater())
            MachineScreens.tintedFluidGauge(g, x + WX, y + GY0, x + WX + 10, y + GY1, menu.getWaterStored(), MisterBlockEntity.WATER_CAPACITY, FERTILIZED);
        else MachineScreens.fluidGauge(g, x + WX, y + GY0, x + WX + 10, y + GY1, menu.getWaterStored(), MisterBlockEntity.WATER_CAPACITY);
        MachineScreens.energyGauge(g, x + EX, y + GY0, x + EX + 10, y + GY1, menu.getEnergyStored(), MisterBlockEntity.CAPACITY);
        MachineScreens.inventory(g, GREEN, x, y + MisterMenu.INV_Y, y + MisterMenu.HOTBAR_Y);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        MachineScreens.labels(g, font, GREEN, title, titleLabelX, titleLabelY, playerInventoryTitle, inventoryLabelX, inventoryLabelY);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render paints background, slots and labels first, so the gauge tooltips below are
        // drawn over them.
        super.render(g, mouseX, mouseY, partialTick);
        int x = leftPos, y = topPos;
        // The tooltip shows the raw water amount whether or not it is fertilized.
        MachineScreens.fluidTooltip(g, font, x + WX, y + GY0, x + WX + 10, y + GY1, mouseX, mouseY,
                menu.getWaterStored(), MisterBlockEntity.WATER_CAPACITY);
        MachineScreens.energyTooltip(g, font, x + EX, y + GY0, x + EX + 10, y + GY1, mouseX, mouseY,
                menu.getEnergyStored(), MisterBlockEntity.CAPACITY);
        // Tooltips for hovered item slots come last.
        renderTooltip(g, mouseX, mouseY);
    }
}
