/*
 * Draws the fertilizer machine screen: a dark lab panel with three machine slots, a progress fill,
 * an energy gauge and the player's inventory below. renderBg reads progress and stored energy from
 * the menu each frame and passes the gauge rectangle to MachineScreens.energyGauge; render passes
 * the same rectangle and values to MachineScreens.energyTooltip before the slot tooltips. The two
 * calls give the same corners (L+132, T+22) to (L+142, T+92), so moving one without the other puts
 * them out of line.
 */
package com.seltevio.client.screen;

import com.seltevio.block.entity.FertilizerMachineBlockEntity;
import com.seltevio.menu.FertilizerMachineMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class FertilizerMachineScreen extends AbstractContainerScreen<FertilizerMachineMenu> {
    private static final int FRAME = 0xFF1A1A1A;
    private static final int GREEN = 0xFF5A8A3C;
    private static final int GREEN_HI = 0xFF7FBA5C;
    private static final int INK = 0xFF1A2410;

    public FertilizerMachineScreen(FertilizerMachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = 106;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int L = this.leftPos, T = this.topPos;

        // ── The lab panel ───────────────────────────────────────
        g.fill(L + 6, T + 16, L + 152, T + 96, FRAME);
        g.fillGradient(L + 7, T + 17, L + 151, T + 95, 0xFF2A2A2A, 0xFF141414);

        // Machine slots: two at the top, one below the progress fill.
        slot(g, L + 44, T + 20);
        slot(g, L + 116, T + 20);
        slot(g, L + 80, T + 58);

        // Process progress fill, growing downward.
        int py = T + 40;
        // A 16-by-14 well between the top slots and the lower slot; the fill is inset one pixel on
        // each side and on top.
        g.fill(L + 72, py, L + 88, py + 14, 0xFF1A2410);
        float frac = this.menu.getProgressFraction();
        // The fill grows downward by the progress fraction; at 0.5, fy = py + 7, so rows py+1 to
        // py+7 are filled.
        int fy = py + Math.round(14 * frac);
        // Drawn only once at least one row is covered, which keeps a zero fraction from drawing
        // anything.
        if (fy > py) {
            g.fillGradient(L + 73, py + 1, L + 87, fy, GREEN_HI, GREEN);
        }

        // Energy gauge.
        MachineScreens.energyGauge(g, L + 132, T + 22, L + 132 + 10, T + 92,
                this.menu.getEnergyStored(), FertilizerMachineBlockEntity.CAPACITY);

        // ── Player's pack ───────────────────────────────────────
        g.fill(L + 6, T + 110, L + 170, T + 196, FRAME);
        g.fillGradient(L + 7, T + 111, L + 169, T + 195, 0xFF8CA26E, 0xFF6E8752);
        // Inventory rows start at T+118 with an 18-pixel pitch, and the hotbar sits at T+176, two
        // pixels below where a fourth row would be.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                slot(g, L + 8 + col * 18, T + 118 + row * 18);
        for (int col = 0; col < 9; col++)
            slot(g, L + 8 + col * 18, T + 176);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFE6F0DC, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Called after super.render, so this hover text is drawn over the slots and gauge, using
        // the same rectangle as the gauge in renderBg.
        MachineScreens.energyTooltip(g, this.font, this.leftPos + 132, this.topPos + 22,
                this.leftPos + 132 + 10, this.topPos + 92, mouseX, mouseY,
                this.menu.getEnergyStored(), FertilizerMachineBlockEntity.CAPACITY);
        renderTooltip(g, mouseX, mouseY);
    }

    /**
     * Ink frame one pixel outside a 16-by-16 well, with a faint shadow only along the top edge.
     */
    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9AA285, 0xFF7E866B);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
