/*
 * Draws the polinator's window on the client. It shows screen, input and output slots, a progress
 * bar overlaid with the current pollen strain's colour, the grade of the item in the screen slot,
 * a powered/no-power lamp and an energy gauge. renderBg reads the menu for slot contents and
 * synced numbers, and reads the block entity directly for the strain colour. render adds the
 * energy tooltip after the superclass has drawn.
 */
package com.seltevio.client.screen;

import static com.seltevio.client.screen.MachineScreens.GREEN;

import com.seltevio.block.entity.PolinatorBlockEntity;
import com.seltevio.menu.PolinatorMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Polinator: screen and flower in, pollen out, a progress bar in the strain's colour, the filter grade and energy. */
public class PolinatorScreen extends AbstractContainerScreen<PolinatorMenu> {

    /**
     * Energy gauge rectangle, x 176 to 186 and y 22 to 92, shared by the drawing and the tooltip.
     */
    private static final int EX = 176, GY0 = 22, GY1 = 92;

    public PolinatorScreen(PolinatorMenu menu, Inventory inv, Component title) {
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
        this.inventoryLabelY = PolinatorMenu.INV_Y - 12;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        MachineScreens.panel(g, GREEN, x + 6, y + 16, x + 194, y + 96);
        MachineScreens.slot(g, GREEN, x + PolinatorMenu.SCREEN_X, y + PolinatorMenu.SCREEN_Y);
        MachineScreens.slot(g, GREEN, x + PolinatorMenu.INPUT_X, y + PolinatorMenu.INPUT_Y);
        MachineScreens.slot(g, GREEN, x + PolinatorMenu.OUTPUT_X, y + PolinatorMenu.OUTPUT_Y);
        // Base bar 56 pixels wide (x 68 to 124); the strain tint is drawn over its filled part.
        MachineScreens.progress(g, GREEN, x + 68, y + 52, x + 124, y + 58, menu.getProgressFraction());
        // Checked for null below; without a block entity only the plain bar is shown.
        PolinatorBlockEntity be = menu.getBlockEntity();
        // Strain tint over the bar's fill.
        int fill = Math.round(56 * menu.getProgressFraction());
        // fill is the tinted width out of the bar's 56 pixels, e.g. a fraction of 0.5 rounds to
        // 28. & binds tighter than |, so the strain colour is cut to its RGB first and then given
        // alpha 0x80, a half-transparent overlay. Nothing is drawn at zero width.
        if (be != null && fill > 0) g.fill(x + 68, y + 52, x + 68 + fill, y + 58, 0x80000000 | be.getPollenStrain().color() & 0xFFFFFF);
        // The grade text comes from whatever item is in the screen slot and is centred at x 52
        // below the slots.
        g.drawCenteredString(font, MachineScreens.grade(menu.getSlot(PolinatorBlockEntity.SLOT_SCREEN).getItem()), x + 52, y + 85, GREEN.hi());
        // One isConnectedToPower flag picks both the lamp and the powered or no-power key.
        MachineScreens.status(g, font, x + 128, y + 7, menu.isConnectedToPower(), menu.isConnectedToPower() ? "container.morefood_extract.polinator.powered" : "container.morefood_extract.polinator.no_power");
        MachineScreens.energyGauge(g, x + EX, y + GY0, x + EX + 10, y + GY1, menu.getEnergyStored(), PolinatorBlockEntity.CAPACITY);
        MachineScreens.inventory(g, GREEN, x, y + PolinatorMenu.INV_Y, y + PolinatorMenu.HOTBAR_Y);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        MachineScreens.labels(g, font, GREEN, title, titleLabelX, titleLabelY, playerInventoryTitle, inventoryLabelX, inventoryLabelY);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Same rectangle as the energy gauge, so the tooltip lines up with the drawn gauge.
        MachineScreens.energyTooltip(g, font, leftPos + EX, topPos + GY0, leftPos + EX + 10, topPos + GY1, mouseX, mouseY,
                menu.getEnergyStored(), PolinatorBlockEntity.CAPACITY);
        renderTooltip(g, mouseX, mouseY);
    }
}
