/*
 * Shows the inline duct fan's state on a 200×92 steel panel as three lamps, outside air, duct
 * attached and power, each green or red from the menu, beside a 10 px wide energy gauge. No slots
 * or player inventory are drawn, so only the title label is written, and the energy tooltip is
 * layered on after the base render.
 */
package com.seltevio.client.screen;

import static com.seltevio.client.screen.MachineScreens.STEEL;

import com.seltevio.block.entity.InlineDuctFanBlockEntity;
import com.seltevio.menu.InlineDuctFanMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Inline duct fan: no slots; air path, duct and power lamps beside the energy gauge. */
public class InlineDuctFanScreen extends AbstractContainerScreen<InlineDuctFanMenu> {

    /**
     * The gauge spans x+176 to x+186 and GY0 to GY1, 60 px of fill height; render reuses these
     * bounds for the hover check.
     */
    private static final int GX = 176, GY0 = 22, GY1 = 82;

    public InlineDuctFanScreen(InlineDuctFanMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 200;
        this.imageHeight = 92;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        MachineScreens.panel(g, STEEL, x + 6, y + 16, x + 194, y + 88);
        // The three lamps are stacked 16 px apart, at y+28, y+44 and y+60.
        boolean air = menu.hasPathToOutsideAir(), duct = menu.isDuctAttached(), power = menu.isConnectedToPower();
        MachineScreens.status(g, font, x + 16, y + 28, air, air ? "container.morefood_extract.inline_duct_fan.outside_air" : "container.morefood_extract.inline_duct_fan.no_outside_air");
        MachineScreens.status(g, font, x + 16, y + 44, duct, duct ? "container.morefood_extract.inline_duct_fan.duct" : "container.morefood_extract.inline_duct_fan.no_duct");
        MachineScreens.status(g, font, x + 16, y + 60, power, power ? "container.morefood_extract.inline_duct_fan.powered" : "container.morefood_extract.inline_duct_fan.no_power");
        MachineScreens.energyGauge(g, x + GX, y + GY0, x + GX + 10, y + GY1, menu.getEnergyStored(), InlineDuctFanBlockEntity.CAPACITY);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Passing null for the inventory label makes labels skip it, as this screen has no
        // inventory.
        MachineScreens.labels(g, font, STEEL, title, titleLabelX, titleLabelY, null, 0, 0);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        MachineScreens.energyTooltip(g, font, leftPos + GX, topPos + GY0, leftPos + GX + 10, topPos + GY1, mouseX, mouseY,
                menu.getEnergyStored(), InlineDuctFanBlockEntity.CAPACITY);
        renderTooltip(g, mouseX, mouseY);
    }
}
