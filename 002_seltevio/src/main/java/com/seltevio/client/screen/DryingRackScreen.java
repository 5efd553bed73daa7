/*
 * Draws the drying rack screen: a wooden frame with one slot per rack position, each with a green
 * progress bar read from the menu's block entity, above a tan panel holding the player's
 * inventory. renderBg paints the frame, slots and bars, renderLabels draws the title and inventory
 * label, and render adds tooltips after the standard container drawing.
 */
package com.seltevio.client.screen;

import com.seltevio.block.entity.DryingRackBlockEntity;
import com.seltevio.menu.DryingRackMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class DryingRackScreen extends AbstractContainerScreen<DryingRackMenu> {
    private static final int WOOD = 0xFF3A2A16;
    private static final int INK = 0xFF241A0E;
    private static final int GREEN = 0xFF4A8A3A;
    private static final int GREEN_HI = 0xFF6ABE52;

    public DryingRackScreen(DryingRackMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 200;
        this.imageHeight = 170;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        this.inventoryLabelY = 76;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int L = this.leftPos, T = this.topPos;

        // ── The drying frame ────────────────────────────────────
        g.fill(L + 6, T + 16, L + 194, T + 66, WOOD);
        g.fillGradient(L + 7, T + 17, L + 193, T + 65, 0xFF7A5A33, 0xFF5E4326);

        // Four drying slots, each with a drying progress bar beneath it.
        DryingRackBlockEntity be = this.menu.getBlockEntity();
        // One slot per DryingRackBlockEntity.SLOTS, spaced 28 pixels apart from L+44, with a bar
        // 20 pixels below each slot's top.
        for (int i = 0; i < DryingRackBlockEntity.SLOTS; i++) {
            int sx = L + 44 + i * 28, sy = T + 40;
            slot(g, sx, sy);
            // A null block entity reads as no progress, so the bars stay empty instead of failing.
            int progress = be != null ? be.getDryProgress(i) : 0;
            // Progress is capped at a full bar; at half of DRY_TIME, w = round(16 × 0.5) = 8
            // pixels, and nothing is drawn at zero.
            float frac = Math.min(1f, progress / (float) DryingRackBlockEntity.DRY_TIME);
            int railY = sy + 20;
            g.fill(sx - 1, railY - 1, sx + 17, railY + 4, INK);
            if (frac > 0f) {
                int w = Math.round(16 * frac);
                g.fillGradient(sx, railY, sx + w, railY + 3, GREEN_HI, GREEN);
            }
        }

        // ── The player's pack ───────────────────────────────────
        g.fill(L + 14, T + 76, L + 186, T + 162, WOOD);
        g.fillGradient(L + 15, T + 77, L + 185, T + 161, 0xFFCDBB8C, 0xFFB6A272);
        // Inventory rows start at T+84 with an 18-pixel pitch, and the hotbar sits at T+142.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                slot(g, L + 19 + c * 18, T + 84 + r * 18);
        for (int c = 0; c < 9; c++) slot(g, L + 19 + c * 18, T + 142);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFF3E6C0, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        renderTooltip(g, mouseX, mouseY);
    }

    /**
     * Ink frame one pixel outside a 16-by-16 well, with a faint shadow only along the top edge.
     */
    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9A855A, 0xFF7E6B45);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
