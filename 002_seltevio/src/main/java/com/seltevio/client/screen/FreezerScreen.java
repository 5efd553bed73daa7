/*
 * Draws the freezer menu over a 200×200 image in the steel palette. Gauges, the batch bar and the
 * running lamp read menu values, while each slot's freeze rail reads the block entity directly and
 * stays empty when the menu has none. Tooltips for the energy and water gauges are drawn after
 * super.render so they sit above slots and items.
 */
package com.seltevio.client.screen;

import static com.seltevio.client.screen.MachineScreens.STEEL;

import com.seltevio.block.entity.FreezerBlockEntity;
import com.seltevio.menu.FreezerMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Freezer: the 3×9 grid with a freeze rail in each slot, the ice cell and its batch bar, energy and water gauges. */
public class FreezerScreen extends AbstractContainerScreen<FreezerMenu> {

    /**
     * EX and WX are the x offsets of the energy and water gauges; both are 6 px wide and span GY0
     * to GY1, 70 px of fill height.
     */
    private static final int EX = 176, WX = 185, GY0 = 22, GY1 = 92;

    public FreezerScreen(FreezerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 200;
        this.imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        // The inventory label sits 12 px above the first row of player slots.
        this.inventoryLabelY = FreezerMenu.INV_Y - 12;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        MachineScreens.panel(g, STEEL, x + 6, y + 16, x + 194, y + 98);
        FreezerBlockEntity be = menu.getBlockEntity();
        for (int i = 0; i < FreezerBlockEntity.STORAGE_SLOTS; i++) {
            // Slot i sits in column i % 9 and row i / 9, so slot 10 lands at GRID_X + 18, GRID_Y +
            // 18.
            int sx = x + FreezerMenu.GRID_X + i % 9 * 18, sy = y + FreezerMenu.GRID_Y + i / 9 * 18;
            MachineScreens.slot(g, STEEL, sx, sy);
            // Freeze rail along the slot's bottom edge, out of FREEZE_TIME.
            int w = be == null ? 0 : Math.round(16 * Math.min(1F, be.getFreezeProgress(i) / (float) FreezerBlockEntity.FREEZE_TIME));
            // w runs 0 to 16: half of FREEZE_TIME rounds to 8, progress past FREEZE_TIME is capped
            // at 16, and at 0 nothing is drawn over the slot.
            if (w > 0) g.fill(sx, sy + 14, sx + w, sy + 16, STEEL.hi());
        }
        MachineScreens.slot(g, STEEL, x + FreezerMenu.ICE_CELL_X, y + FreezerMenu.ICE_CELL_Y);
        // Without an ice cell the whole batch bar, frame included, is skipped.
        if (menu.hasIceCell()) MachineScreens.progress(g, STEEL, x + 32, y + 83, x + 170, y + 89, menu.getIceProgress());
        // Lamp colour and text both follow isRunning: green running text or red idle text.
        MachineScreens.status(g, font, x + 128, y + 7, menu.isRunning(), menu.isRunning() ? "container.morefood_extract.freezer.running" : "container.morefood_extract.freezer.idle");
        MachineScreens.energyGauge(g, x + EX, y + GY0, x + EX + 6, y + GY1, menu.getEnergyStored(), FreezerBlockEntity.CAPACITY);
        MachineScreens.fluidGauge(g, x + WX, y + GY0, x + WX + 6, y + GY1, menu.getWaterStored(), FreezerBlockEntity.WATER_CAPACITY);
        MachineScreens.inventory(g, STEEL, x, y + FreezerMenu.INV_Y, y + FreezerMenu.HOTBAR_Y);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        MachineScreens.labels(g, font, STEEL, title, titleLabelX, titleLabelY, playerInventoryTitle, inventoryLabelX, inventoryLabelY);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        int x = leftPos, y = topPos;
        // These hover rectangles repeat the gauge rectangles from renderBg, so moving a gauge
        // means changing both places.
        MachineScreens.energyTooltip(g, font, x + EX, y + GY0, x + EX + 6, y + GY1, mouseX, mouseY, menu.getEnergyStored(), FreezerBlockEntity.CAPACITY);
        MachineScreens.fluidTooltip(g, font, x + WX, y + GY0, x + WX + 6, y + GY1, mouseX, mouseY, menu.getWaterStored(), FreezerBlockEntity.WATER_CAPACITY);
        renderTooltip(g, mouseX, mouseY);
    }
}
