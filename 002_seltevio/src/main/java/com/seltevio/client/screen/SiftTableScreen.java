/*
 * Draws the sift table's window on the client. It shows screen, input and output slots, a progress
 * bar, the grade of the item in the screen slot and the ambient temperature in °C. The temperature
 * is coloured against the block entity's cold and hot thresholds. renderBg reads everything
 * through the menu; render only adds item tooltips.
 */
package com.seltevio.client.screen;

import static com.seltevio.client.screen.MachineScreens.WOOD;

import com.seltevio.block.entity.SiftTableBlockEntity;
import com.seltevio.menu.SiftTableMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Sift table: screen and flower in, pollen out, the progress bar, the filter grade and the room temperature. */
public class SiftTableScreen extends AbstractContainerScreen<SiftTableMenu> {

    /**
     * Opaque ARGB text colours for cold and hot readings.
     */
    private static final int COLD = 0xFF7FD4F0, HOT = 0xFFE0603A;

    public SiftTableScreen(SiftTableMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 200;
        this.imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        // Inventory label 12 pixels above the menu's first inventory row.
        this.inventoryLabelY = SiftTableMenu.INV_Y - 12;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        MachineScreens.panel(g, WOOD, x + 6, y + 16, x + 194, y + 96);
        MachineScreens.slot(g, WOOD, x + SiftTableMenu.SCREEN_X, y + SiftTableMenu.SCREEN_Y);
        MachineScreens.slot(g, WOOD, x + SiftTableMenu.INPUT_X, y + SiftTableMenu.INPUT_Y);
        MachineScreens.slot(g, WOOD, x + SiftTableMenu.OUTPUT_X, y + SiftTableMenu.OUTPUT_Y);
        // A 56-pixel bar from x 68 to 124, filled by the menu's progress fraction.
        MachineScreens.progress(g, WOOD, x + 68, y + 52, x + 124, y + 58, menu.getProgressFraction());
        // The grade comes from the item in the screen slot and is centred at x 52.
        g.drawCenteredString(font, MachineScreens.grade(menu.getSlot(SiftTableBlockEntity.SLOT_SCREEN).getItem()), x + 52, y + 85, WOOD.hi());
        int temp = menu.getAmbientTemperature();
        // A framed box, one pixel of ink around a brown gradient, at x 112 to 180 behind the
        // temperature.
        g.fill(x + 112, y + 78, x + 180, y + 92, WOOD.ink());
        g.fillGradient(x + 113, y + 79, x + 179, y + 91, 0xFF6B5A38, 0xFF4E4026);
        // Both thresholds are inclusive: a reading equal to TEMP_COLD is cold-coloured and one
        // equal to TEMP_HOT is hot-coloured. Anything strictly between them uses the normal text
        // colour. Negative values print as e.g. "-5°C".
        g.drawCenteredString(font, temp + "\u00b0C", x + 146, y + 81,
                temp <= SiftTableBlockEntity.TEMP_COLD ? COLD : temp >= SiftTableBlockEntity.TEMP_HOT ? HOT : WOOD.hi());
        MachineScreens.inventory(g, WOOD, x, y + SiftTableMenu.INV_Y, y + SiftTableMenu.HOTBAR_Y);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        MachineScreens.labels(g, font, WOOD, title, titleLabelX, titleLabelY, playerInventoryTitle, inventoryLabelX, inventoryLabelY);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        renderTooltip(g, mouseX, mouseY);
    }
}
