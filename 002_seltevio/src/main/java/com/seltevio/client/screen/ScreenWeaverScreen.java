/*
 * Draws the screen weaver's window on the client. It shows a grid of weave slots laid out from the
 * block entity's GRID and COLS, with the CENTER cell outlined, an arrow and a result slot. Under
 * the result slot it prints the micron grade that SiftScreens assigns to the centre cell's item.
 * The window is 10 pixels taller than the other machine screens to fit the grid.
 */
package com.seltevio.client.screen;

import static com.seltevio.client.screen.MachineScreens.WOOD;

import com.seltevio.block.entity.ScreenWeaverBlockEntity;
import com.seltevio.item.SiftScreens;
import com.seltevio.menu.ScreenWeaverMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Screen weaver: the 7×5 weave (the frame material in the gold centre cell), an arrow to the result and its grade. */
public class ScreenWeaverScreen extends AbstractContainerScreen<ScreenWeaverMenu> {

    public ScreenWeaverScreen(ScreenWeaverMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 200;
        // 210 tall so the panel can reach y 114 and still leave room for the inventory below it.
        this.imageHeight = 210;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        // Inventory label 12 pixels above the menu's first inventory row.
        this.inventoryLabelY = ScreenWeaverMenu.INV_Y - 12;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        MachineScreens.panel(g, WOOD, x + 6, y + 16, x + 194, y + 114);
        // Slot i sits at column i % COLS and row i / COLS, 18 pixels apart. With 7 columns, i = 9
        // lands at column 2, row 1, i.e. 36 and 18 pixels from the grid origin.
        for (int i = 0; i < ScreenWeaverBlockEntity.GRID; i++) {
            int sx = x + ScreenWeaverMenu.GRID_X + i % ScreenWeaverBlockEntity.COLS * 18;
            int sy = y + ScreenWeaverMenu.GRID_Y + i / ScreenWeaverBlockEntity.COLS * 18;
            MachineScreens.slot(g, WOOD, sx, sy);
            // The 18 by 18 outline starts one pixel outside the 16-pixel slot, framing the centre
            // cell.
            if (i == ScreenWeaverBlockEntity.CENTER) g.renderOutline(sx - 1, sy - 1, 18, 18, WOOD.hi());
        }
        g.drawString(font, "▶", x + 155, y + 60, WOOD.hi(), false);
        MachineScreens.slot(g, WOOD, x + ScreenWeaverMenu.RESULT_X, y + ScreenWeaverMenu.RESULT_Y);
        // Grade read from the centre cell's item. Zero or below means there is no grade, and the
        // label is skipped.
        int micron = SiftScreens.micronFor(menu.getSlot(ScreenWeaverBlockEntity.CENTER).getItem());
        // +8 is half of a 16-pixel slot, so the text is centred under the result slot, e.g.
        // "75µm".
        if (micron > 0) g.drawCenteredString(font, micron + "\u00b5m", x + ScreenWeaverMenu.RESULT_X + 8, y + 78, WOOD.hi());
        MachineScreens.inventory(g, WOOD, x, y + ScreenWeaverMenu.INV_Y, y + ScreenWeaverMenu.HOTBAR_Y);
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
