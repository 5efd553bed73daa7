package com.seltevio.client.screen;

import com.seltevio.menu.VacuumCultureChamberMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** View of the vacuum culture chamber: framed work and product slots with a progress bar between them,
 *  a vacuum status readout, and the player inventory below. UI-only. */
public class VacuumCultureChamberScreen extends AbstractContainerScreen<VacuumCultureChamberMenu> {

    private static final int FRAME = 0xFF1A1A1A;
    private static final int GOLD_HI = 0xFFE7C766, GOLD = 0xFFC9A227, INK = 0xFF241A0E;

    public VacuumCultureChamberScreen(VacuumCultureChamberMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Wider and taller than the vanilla 176-pixel container so the 188-pixel machine panel and
        // the 9-column inventory with its frame fit.
        this.imageWidth = 200; this.imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        // Put the labels where the chamber's art has room: title above the work slot, player inventory bottom-left.
        this.titleLabelX = 8;
        // Same x as the first inventory slot drawn in renderBg, so keep the two in step.
        this.inventoryLabelX = 19;   // aligned with the first inventory slot column
        this.inventoryLabelY = 106;  // just above the inventory panel
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos, y = this.topPos;

        // Top machine area: framed dark panel
        g.fill(x + 6, y + 16, x + 194, y + 96, FRAME);
        g.fillGradient(x + 7, y + 17, x + 193, y + 95, 0xFF2A2A2A, 0xFF141414);
        // work slot + product slot
        slot(g, x + 44, y + 47);
        // Work and product slots share y + 47 so the progress bar at y + 50 sits level with both.
        slot(g, x + 132, y + 47);
        // vacuum status above the product slot
        MachineScreens.vacuumStatus(g, this.font, x + 128, y + 7, this.menu.isVacuumOk());
        // progress bar between the two slots
        int arrowX0 = x + 62, arrowX1 = x + 128, ay = y + 50;
        // A 1-pixel ink border around the 66-pixel track; the fill starts inside it.
        g.fill(arrowX0 - 1, ay - 1, arrowX1 + 1, ay + 9, INK);
        g.fillGradient(arrowX0, ay, arrowX1, ay + 8, 0xFF4A3A1E, 0xFF2E2412);
        float p = this.menu.getProgressFraction();
        // The fraction maps onto the 66-pixel track: 0.5 gives 33 pixels, 1.0 fills it to arrowX1.
        int fill = arrowX0 + Math.round((arrowX1 - arrowX0) * p);
        // Skip the gradient when nothing has filled, so a 0 fraction draws no zero-width fill.
        if (fill > arrowX0) g.fillGradient(arrowX0, ay, fill, ay + 8, GOLD_HI, GOLD);
        g.drawString(this.font, "▶", x + 129, y + 49, GOLD_HI, false);

        // Bottom bar: embossed player inventory
        g.fill(x + 14, y + 110, x + 186, y + 196, FRAME);
        g.fillGradient(x + 15, y + 111, x + 185, y + 195, 0xFFCDBB8C, 0xFFB6A272);
        // 18-pixel pitch equals the slot outline size, so neighbouring outlines touch; rows fall
        // at y + 118, 136 and 154.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                slot(g, x + 19 + col * 18, y + 118 + row * 18);
        // Hotbar row sits 4 pixels below the last main row (154 + 18 = 172) instead of directly
        // under it.
        for (int col = 0; col < 9; col++) slot(g, x + 19 + col * 18, y + 176);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Label positions here are relative to the panel origin; false turns off the text shadow.
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFF3E6C0, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Called after super.render so item tooltips draw over the slots and labels.
        this.renderTooltip(g, mouseX, mouseY);
    }

    /**
     * Draws an 18x18 ink outline around a 16x16 face; x, y is the face corner, matching the item
     * position.
     */
    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9A855A, 0xFF7E6B45);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
