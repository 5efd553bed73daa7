/*
 * Draws the BHO extractor's container screen: a wood panel with two input slots, one output slot,
 * an amber progress bar driven by the menu's progress fraction, and the player inventory plate.
 * init builds a side-config window from the block entity's side config, plus a tab button to the
 * left of the panel that toggles it. The window is drawn after the regular screen contents and
 * gets first look at mouse clicks while open, and hasClickedOutside treats clicks on it as inside
 * the screen. When the screen is resized, repositionElements moves the window and the tab
 * together.
 */
package com.seltevio.client.screen;

import com.seltevio.block.entity.BHOExtractorBlockEntity;
import com.seltevio.client.screen.window.SideConfigWindow;
import com.seltevio.menu.BHOExtractorMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class BHOExtractorScreen extends AbstractContainerScreen<BHOExtractorMenu> {

    // Wood / amber palette.
    private static final int WOOD = 0xFF3A2A16;        // wood frame
    private static final int INK = 0xFF241A0E;         // dark divider/border
    private static final int AMBER = 0xFFB86A1E;       // progress fill
    private static final int AMBER_HI = 0xFFE79A3A;    // progress fill hi end
    private static final int TAB = 0xFF3A3A3A;         // button face
    private static final int TAB_HI = 0xFFE7C766;      // button hi

    /**
     * Created in init and null before that; only repositionElements checks for null, so render,
     * mouseClicked and hasClickedOutside rely on init having already run.
     */
    private SideConfigWindow sideConfigWindow;
    private TabButton sideConfigTab;

    public BHOExtractorScreen(BHOExtractorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 200;
        this.imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19; // column 0 => x = 19
        this.inventoryLabelY = 106;
        BHOExtractorBlockEntity be = this.menu.getBlockEntity();
        // The window sits 84 px left of the panel, and the 26 px tab sits flush against the
        // panel's left edge. getSideConfig is passed as a method reference, not a value, so each
        // time the window calls it the config is read again.
        this.sideConfigWindow = new SideConfigWindow(leftPos - 84, topPos + 6, this.menu.containerId, be::getSideConfig);
        this.sideConfigTab = this.addRenderableWidget(new TabButton(leftPos - 26, topPos + 6, 26, 18, "Side",
                () -> this.sideConfigWindow.setOpen(!this.sideConfigWindow.isOpen())));
    }

    @Override
    protected void repositionElements() {
        super.repositionElements();
        // Skips repositioning when the window has not been created yet; otherwise the same offsets
        // as in init are reapplied.
        if (this.sideConfigWindow == null) return;
        this.sideConfigWindow.moveTo(leftPos - 84, topPos + 6);
        this.sideConfigTab.setPosition(leftPos - 26, topPos + 6);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = this.leftPos, t = this.topPos;

        // Wood-framed main panel.
        g.fill(l + 6, t + 16, l + 194, t + 100, WOOD);
        g.fillGradient(l + 7, t + 17, l + 193, t + 99, 0xFF7A5A33, 0xFF5E4326);

        // Two input slots on the left, output slot on the right.
        slot(g, l + 25, t + 35);
        slot(g, l + 25, t + 59);
        slot(g, l + 159, t + 47);

        // Horizontal amber progress bar, ending at the arrow.
        int barX0 = l + 62, barX1 = l + 146, barY = t + 50;
        g.fill(barX0 - 1, barY - 1, barX1 + 1, barY + 9, INK);
        g.fillGradient(barX0, barY, barX1, barY + 8, 0xFF4A3A1E, 0xFF2E2412);
        float frac = this.menu.getProgressFraction();
        // The fill width scales the 84 px track: a fraction of 0.5 gives fillX = barX0 + 42. A
        // fraction of 0 leaves fillX equal to barX0, so the check below draws no fill at all.
        int fillX = barX0 + Math.round((barX1 - barX0) * frac);
        if (fillX > barX0) g.fillGradient(barX0, barY, fillX, barY + 8, AMBER_HI, AMBER);
        // The arrow glyph starts at x = 146, where the track ends.
        g.drawString(this.font, "\u25b6", l + 146, t + 49, AMBER_HI, false);

        // Player inventory plate (y=110..196).
        g.fill(l + 14, t + 110, l + 186, t + 196, WOOD);
        g.fillGradient(l + 15, t + 111, l + 185, t + 195, 0xFFCDBB8C, 0xFFB6A272);
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) slot(g, l + 7 + 12 + col * 18, t + 110 + 8 + row * 18);
        // The hotbar sits at 176, 4 px below the third inventory row, which ends at 110 + 8 + 3 *
        // 18 = 172.
        for (int col = 0; col < 9; col++) slot(g, l + 7 + 12 + col * 18, t + 176);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFF3E6C0, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        this.sideConfigWindow.render(g, this.font, mouseX, mouseY, partialTick);
        this.renderTooltip(g, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Both window calls must return true for the click to be consumed. Because of
        // short-circuiting, handleClick only runs after mouseClicked succeeds; otherwise the click
        // falls through to the normal slot handling.
        if (this.sideConfigWindow.isOpen() && this.sideConfigWindow.mouseClicked(mouseX, mouseY, button)
                && this.sideConfigWindow.handleClick(mouseX, mouseY)) return true;
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        // Clicks on the open side-config window don't count as outside the screen.
        if (this.sideConfigWindow.isOpen() && this.sideConfigWindow.mouseClicked(mouseX, mouseY, button))
            return false;
        return super.hasClickedOutside(mouseX, mouseY, guiLeft, guiTop, button);
    }

    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9A855A, 0xFF7E6B45);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }

    /** Side-config tab button. */
    private class TabButton extends Button {
        private final String label;
        private final Runnable onClick;

        TabButton(int x, int y, int w, int h, String label, Runnable onClick) {
            // Built with an empty message and a no-op press handler. onPress runs the stored
            // callback instead, and renderWidget draws the label by hand.
            super(x, y, w, h, Component.empty(), b -> {}, DEFAULT_NARRATION);
            this.label = label;
            this.onClick = onClick;
        }

        @Override
        public void onPress() {
            this.onClick.run();
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            boolean hover = this.isHovered();
            g.fill(this.getX() - 1, this.getY() - 1, this.getX() + this.width + 1, this.getY() + this.height + 1, INK);
            // Hovering swaps to a lighter gradient that starts at the highlight colour, and the
            // label switches to dark ink.
            g.fillGradient(this.getX(), this.getY(), this.getX() + this.width, this.getY() + this.height,
                    hover ? TAB_HI : TAB, hover ? TAB : 0xFF1A1A1A);
            int tw = BHOExtractorScreen.this.font.width(this.label);
            // The label is centred horizontally from the font's measured width; the vertical
            // offset of 5 is fixed, matching the 18 px tab height.
            g.drawString(BHOExtractorScreen.this.font, this.label, this.getX() + (this.width - tw) / 2,
                    this.getY() + 5, hover ? INK : 0xFFE9D8B0, false);
        }
    }
}
