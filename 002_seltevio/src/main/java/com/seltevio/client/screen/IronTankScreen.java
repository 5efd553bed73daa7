/*
 * Draws the iron tank menu on a green 200×200 panel: a plain water gauge at the left, a
 * fertilized-water gauge tinted FERTILIZED at the right, the fertilizer slot and conversion bar
 * between them, and a line naming the input and output sides. Every value comes from the menu, and
 * tooltips for both gauges are added in render once the base screen is drawn.
 */
package com.seltevio.client.screen;

import static com.seltevio.client.screen.MachineScreens.GREEN;

import com.seltevio.block.entity.IronTankBlockEntity;
import com.seltevio.menu.IronTankMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Iron tank: water on the left, fertilized water on the right, the fertilizer slot and the conversion bar. */
public class IronTankScreen extends AbstractContainerScreen<IronTankMenu> {

    /**
     * Both gauges are W = 12 px wide and 70 px tall, from GY0 22 to GY1 92; water starts at x+20
     * and fertilized water at x+168.
     */
    private static final int WX = 20, FX = 168, GY0 = 22, GY1 = 92, W = 12;
    /**
     * Given as 0xRRGGBB; tintedFluidGauge adds full alpha and uses a shade at three quarters of
     * each channel for the bottom of the gradient.
     */
    private static final int FERTILIZED = 0x6FA83C;

    public IronTankScreen(IronTankMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 200;
        this.imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        this.inventoryLabelY = IronTankMenu.INV_Y - 12;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        MachineScreens.panel(g, GREEN, x + 6, y + 16, x + 194, y + 96);
        MachineScreens.fluidGauge(g, x + WX, y + GY0, x + WX + W, y + GY1, menu.getWaterStored(), IronTankBlockEntity.WATER_CAPACITY);
        MachineScreens.tintedFluidGauge(g, x + FX, y + GY0, x + FX + W, y + GY1, menu.getFertilizedStored(),
                IronTankBlockEntity.FERTILIZED_CAPACITY, FERTILIZED);
        MachineScreens.slot(g, GREEN, x + IronTankMenu.FERTILIZER_X, y + IronTankMenu.FERTILIZER_Y);
        // The bar runs from x+68 to x+156, 88 px wide, so a fraction of 0.5 fills 44 px.
        MachineScreens.progress(g, GREEN, x + 68, y + 52, x + 156, y + 58, menu.getProgressFraction());
        Direction in = menu.getInputSide(), out = menu.getOutputSide();
        // Drawn only when the menu reports an input side, with the input and output side names as
        // the two arguments of the translated text.
        if (in != null) g.drawString(font, Component.translatable("container.morefood_extract.iron_tank.sides", in.getName(), out.getName()), x + 44, y + 80, GREEN.hi(), false);
        MachineScreens.inventory(g, GREEN, x, y + IronTankMenu.INV_Y, y + IronTankMenu.HOTBAR_Y);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        MachineScreens.labels(g, font, GREEN, title, titleLabelX, titleLabelY, playerInventoryTitle, inventoryLabelX, inventoryLabelY);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        int x = leftPos, y = topPos;
        // Each tooltip uses the same rectangle as its gauge in renderBg.
        MachineScreens.fluidTooltip(g, font, x + WX, y + GY0, x + WX + W, y + GY1, mouseX, mouseY,
                menu.getWaterStored(), IronTankBlockEntity.WATER_CAPACITY);
        MachineScreens.fluidTooltip(g, font, x + FX, y + GY0, x + FX + W, y + GY1, mouseX, mouseY,
                menu.getFertilizedStored(), IronTankBlockEntity.FERTILIZED_CAPACITY);
        renderTooltip(g, mouseX, mouseY);
    }
}
