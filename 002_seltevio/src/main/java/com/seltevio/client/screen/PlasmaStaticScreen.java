/*
 * Draws the plasma static machine's window on the client. It shows the input and output slots, a
 * progress bar filled from the menu's progress fraction, a running/idle lamp and an energy gauge.
 * renderBg paints everything relative to leftPos/topPos. render adds the energy tooltip over the
 * gauge rectangle after the superclass has drawn, then the item tooltips.
 */
package com.seltevio.client.screen;

import static com.seltevio.client.screen.MachineScreens.DARK;

import com.seltevio.block.entity.PlasmaStaticBlockEntity;
import com.seltevio.menu.PlasmaStaticMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Plasma static: input and output slots, the progress bar, a running lamp and the energy gauge. */
public class PlasmaStaticScreen extends AbstractContainerScreen<PlasmaStaticMenu> {

    /**
     * Energy gauge rectangle: x 176 to 186, y 22 to 92 from the window corner. Drawing and tooltip
     * hit testing both use it.
     */
    private static final int EX = 176, GY0 = 22, GY1 = 92;

    public PlasmaStaticScreen(PlasmaStaticMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Sizes are set before init so the base class centres a 200 by 200 window.
        this.imageWidth = 200;
        this.imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        // The player inventory label sits 12 pixels above the menu's first inventory row.
        this.inventoryLabelY = PlasmaStaticMenu.INV_Y - 12;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        MachineScreens.panel(g, DARK, x + 6, y + 16, x + 194, y + 96);
        MachineScreens.slot(g, DARK, x + PlasmaStaticMenu.INPUT_X, y + PlasmaStaticMenu.INPUT_Y);
        MachineScreens.slot(g, DARK, x + PlasmaStaticMenu.OUTPUT_X, y + PlasmaStaticMenu.OUTPUT_Y);
        // Arrow glyph between the input and output slots, drawn without a shadow.
        g.drawString(font, "▶", x + 90, y + 50, DARK.hi(), false);
        // A 78-pixel bar from x 61 to 139, 8 pixels tall, filled by the menu's progress fraction.
        MachineScreens.progress(g, DARK, x + 61, y + 21, x + 139, y + 29, menu.getProgressFraction());
        // One isRunning flag picks both the lamp and the running or idle key.
        MachineScreens.status(g, font, x + 128, y + 7, menu.isRunning(), menu.isRunning() ? "container.morefood_extract.plasma_static.running" : "container.morefood_extract.plasma_static.idle");
        MachineScreens.energyGauge(g, x + EX, y + GY0, x + EX + 10, y + GY1, menu.getEnergyStored(), PlasmaStaticBlockEntity.CAPACITY);
        MachineScreens.inventory(g, DARK, x, y + PlasmaStaticMenu.INV_Y, y + PlasmaStaticMenu.HOTBAR_Y);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        MachineScreens.labels(g, font, DARK, title, titleLabelX, titleLabelY, playerInventoryTitle, inventoryLabelX, inventoryLabelY);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Same rectangle as the gauge in renderBg, so hovering the drawn gauge shows its stored
        // energy against CAPACITY.
        MachineScreens.energyTooltip(g, font, leftPos + EX, topPos + GY0, leftPos + EX + 10, topPos + GY1, mouseX, mouseY,
                menu.getEnergyStored(), PlasmaStaticBlockEntity.CAPACITY);
        renderTooltip(g, mouseX, mouseY);
    }
}
