/*
 * Draws the freeze dryer's container screen on the client. renderBg paints the machine panel, the
 * input and output slot frames, an energy gauge and a progress bar filled from the menu's progress
 * fraction, then the player inventory grid. renderLabels adds the title and inventory caption.
 * render then lays the energy tooltip and the item tooltip on top. The gauge rectangle is written
 * out twice, once in renderBg and once in render, and both copies must match so the tooltip sits
 * over the drawn gauge.
 */
package com.seltevio.client.screen;

import com.seltevio.block.entity.FreezeDryerBlockEntity;
import com.seltevio.menu.FreezeDryerMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Machine UI — freeze dryer: one input slot, one output slot, an energy gauge
 * and a progress bar between the two slots.
 */
public class FreezeDryerScreen extends AbstractContainerScreen<FreezeDryerMenu> {

    private static final int STEEL     = 0xFF2E3238;
    private static final int INK       = 0xFF181A1C;

    private static final int COLD_HI   = 0xFFAEE7F7; // bright ice — bar fill / accent
    private static final int COLD      = 0xFF6AB8CE; // ice — bar fill gradient end

    /**
     * The size is set before init runs, because the base init centres the panel from imageWidth
     * and imageHeight to get leftPos and topPos.
     */
    public FreezeDryerScreen(FreezeDryerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 200;
        this.imageHeight = 170;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        // 76 matches invY in renderBg, so the caption sits at the top edge of the inventory panel.
        this.inventoryLabelY = 76;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        // Body chrome
        g.fill(x + 6, y + 16, x + imageWidth - 6, y + 66, STEEL);
        g.fillGradient(x + 7, y + 17, x + imageWidth - 7, y + 65,
                0xFF3A3F46, 0xFF262A2E);
        // Input and output slots
        slot(g, x + 44, y + 44);
        // slot() takes the top-left of the 16x16 item area and draws its border one pixel outside
        // it.
        slot(g, x + 132, y + 44);

        // Energy gauge
        MachineScreens.energyGauge(g, x + 176, y + 22, x + 176 + 10, y + 60,
                menu.getEnergyStored(), FreezeDryerBlockEntity.CAPACITY);

        // Progress bar
        int bx = x + 62, bx2 = x + 128, by = y + 50;
        // A one-pixel ink border around a track 66 px wide (x+62 to x+128) and 8 px tall.
        g.fill(bx - 1, by - 1, bx2 + 1, by + 9, INK);
        g.fillGradient(bx, by, bx2, by + 8, 0xFF1E3A44, 0xFF162A32);
        float p = menu.getProgressFraction();
        // The fill width is the track width times the fraction, rounded. For example, 0.5 gives
        // 33, so fillX = bx + 33.
        int fillX = bx + Math.round((bx2 - bx) * p);
        // When the progress rounds to zero width, no fill gradient is drawn at all.
        if (fillX > bx) {
            g.fillGradient(bx, by, fillX, by + 8, COLD_HI, COLD);
        }
        // The arrow sits at x+129, just past the track end and next to the output slot at x+132.
        g.drawString(font, "▶", x + 129, y + 49, COLD_HI, false);

        // Player inventory
        int invY = y + 76;
        g.fill(x + 14, invY, x + imageWidth - 14, invY + 86, STEEL);
        g.fillGradient(x + 15, invY + 1, x + imageWidth - 15, invY + 85,
                0xFFC4C8CC, 0xFFA8ACB2);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Three rows of nine on an 18 px pitch start 8 px into the panel. The hotbar at
                // +66 sits 4 px below the third row, which ends at +62.
                slot(g, x + 19 + col * 18, invY + 8 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            slot(g, x + 19 + col * 18, invY + 66);
        }
    }

    // No progress text — the bar says it all.
    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, 0xFFE7EAEE, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // This is drawn after super.render so it lands above the slots and the background.
        MachineScreens.energyTooltip(g, font, leftPos + 176, topPos + 22, leftPos + 176 + 10, topPos + 60,
                mouseX, mouseY, menu.getEnergyStored(), FreezeDryerBlockEntity.CAPACITY);
        renderTooltip(g, mouseX, mouseY);
    }

    /**
     * An 18x18 ink border, a 16x16 grey gradient and a translucent dark line along the top edge as
     * shading.
     */
    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF8A9096, 0xFF6E747A);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }

}
