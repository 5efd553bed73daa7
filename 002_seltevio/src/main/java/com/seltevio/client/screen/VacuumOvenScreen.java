package com.seltevio.client.screen;

import com.seltevio.block.entity.VacuumOvenBlockEntity;
import com.seltevio.menu.VacuumOvenMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** View of the vacuum oven: a round temperature dial between the work and product slots,
 *  a progress bar, vacuum status, an energy gauge and the embossed player inventory.
 *  Clicking the dial sends menu button 0 to the server. UI-only. */
public class VacuumOvenScreen extends AbstractContainerScreen<VacuumOvenMenu> {

    private static final int FRAME = 0xFF1A1A1A;
    private static final int GOLD = 0xFFC9A227, GOLD_HI = 0xFFE7C766, INK = 0xFF241A0E;
    // dial geometry: centered horizontally, below the slots
    private static final int DIAL_CX = 100, DIAL_CY = 72, DIAL_R = 13;

    public VacuumOvenScreen(VacuumOvenMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Wider than the vanilla 176 pixels to leave room for the energy gauge at x + 176 to 186.
        this.imageWidth = 200; this.imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        this.inventoryLabelY = 106;
        // one clickable widget over the dial face; it draws itself from the menu's pending target
        addRenderableWidget(new TempDialButton(this.leftPos + DIAL_CX - DIAL_R, this.topPos + DIAL_CY - DIAL_R,
                2 * DIAL_R, 2 * DIAL_R));
    }

    /** Sends a menu button click to the server, the way vanilla buttons do. */
    private void onSelect(int buttonId) {
        // Every dial click sends the same id 0; the screen never changes the target itself and
        // only redraws what the menu reports.
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, buttonId);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos, y = this.topPos;

        // Top machine area: framed dark panel
        g.fill(x + 6, y + 16, x + 194, y + 96, FRAME);
        g.fillGradient(x + 7, y + 17, x + 193, y + 95, 0xFF2A2A2A, 0xFF141414);
        // work slot + product slot
        slot(g, x + 44, y + 47);
        slot(g, x + 132, y + 47);
        g.drawString(this.font, "▶", x + 90, y + 50, GOLD_HI, false);

        // vacuum status (above the product slot)
        MachineScreens.vacuumStatus(g, this.font, x + 128, y + 7, this.menu.isVacuumOk());
        // energy gauge (right)
        MachineScreens.energyGauge(g, x + 176, y + 22, x + 176 + 10, y + 92, this.menu.getEnergyStored(), VacuumOvenBlockEntity.CAPACITY);
        // progress bar along the top of the panel
        int py = y + 20;
        g.fill(x + 60, py, x + 140, py + 10, INK);
        g.fillGradient(x + 61, py + 1, x + 139, py + 9, 0xFF6B5A38, 0xFF4E4026);
        float p = this.menu.getProgressFraction();
        // The inner track is 78 pixels wide (61 to 139): a fraction of 0.5 fills 39 pixels.
        int fill = x + 61 + Math.round(78.0F * p);
        if (fill > x + 61) g.fillGradient(x + 61, py + 1, fill, py + 9, GOLD_HI, GOLD);

        // the dial's current-position readout, centered under the dial
        Component label = Component.translatable(labelKeyFor(this.menu.getPendingTarget()));
        // Centres the text on the dial by subtracting half its width, and places it 3 pixels below
        // the dial's lower edge.
        g.drawString(this.font, label, x + DIAL_CX - this.font.width(label) / 2, y + DIAL_CY + DIAL_R + 3, GOLD_HI, false);

        // Bottom bar: embossed player inventory
        g.fill(x + 14, y + 110, x + 186, y + 196, FRAME);
        g.fillGradient(x + 15, y + 111, x + 185, y + 195, 0xFFCDBB8C, 0xFFB6A272);
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                slot(g, x + 19 + col * 18, y + 118 + row * 18);
        for (int col = 0; col < 9; col++) slot(g, x + 19 + col * 18, y + 176);
    }

    private static String labelKeyFor(int target) {
        return switch (target) {
            case VacuumOvenBlockEntity.TARGET_CRUMBLE -> "container.morefood_extract.vacuum_oven.temp_high";
            case VacuumOvenBlockEntity.TARGET_UNWHIPPED_BUDDER -> "container.morefood_extract.vacuum_oven.temp_low";
            case VacuumOvenBlockEntity.TARGET_DECARB -> "container.morefood_extract.vacuum_oven.temp_decarb";
            // Any target other than 0, 1 or 2 shows the none label.
            default -> "container.morefood_extract.vacuum_oven.temp_none";
        };
    }

    /** Dial hand angle in degrees: straight up = high, right = decarb, left = low or none. */
    private static float angleFor(int target) {
        return switch (target) {
            case VacuumOvenBlockEntity.TARGET_CRUMBLE -> 0;
            case VacuumOvenBlockEntity.TARGET_DECARB -> 60;
            // Low and any unknown target share the -60 position, so the hand cannot tell them
            // apart; only the label under the dial can.
            default -> -60;
        };
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFF3E6C0, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Uses the same gauge rectangle and capacity as renderBg so the hover area matches the
        // drawn bar.
        MachineScreens.energyTooltip(g, this.font, this.leftPos + 176, this.topPos + 22, this.leftPos + 176 + 10, this.topPos + 92, mouseX, mouseY, this.menu.getEnergyStored(), VacuumOvenBlockEntity.CAPACITY);
        this.renderTooltip(g, mouseX, mouseY);
    }

    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9A855A, 0xFF7E6B45);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }

    /** A filled blob approximating a circle. */
    private static void filledCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        // One horizontal run per row; with r = 1 this gives a 3-pixel plus shape, which the tick
        // marks rely on.
        for (int dy = -r; dy <= r; dy++) {
            int dx = (int) Math.round(Math.sqrt((double) r * r - (double) dy * dy));
            g.fill(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    /** The dial face, rendered straight from the menu's pending target. A click anywhere on the
     *  face sends button 0 to the menu. */
    private class TempDialButton extends AbstractWidget {
        TempDialButton(int x, int y, int w, int h) {
            // An empty message; the dial carries its text as a tooltip and under the dial instead.
            super(x, y, w, h, Component.empty());
        }

        @Override
        public void onClick(double mouseX, double mouseY) {
            VacuumOvenScreen.this.onSelect(0);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput out) {}

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // The widget is 2 * DIAL_R square, so r is 13 and cx, cy is the dial centre.
            int cx = this.getX() + this.width / 2, cy = this.getY() + this.height / 2, r = this.width / 2;
            boolean hover = this.isHovered();
            // bezel + face
            VacuumOvenScreen.filledCircle(g, cx, cy, r + 1, INK);
            VacuumOvenScreen.filledCircle(g, cx, cy, r, hover ? GOLD_HI : GOLD);
            VacuumOvenScreen.filledCircle(g, cx, cy, r - 3, 0xFF2A2A2A);
            int target = VacuumOvenScreen.this.menu.getPendingTarget();
            // three tick marks: low, high, decarb
            for (int t : new int[]{VacuumOvenBlockEntity.TARGET_UNWHIPPED_BUDDER, VacuumOvenBlockEntity.TARGET_CRUMBLE, VacuumOvenBlockEntity.TARGET_DECARB}) {
                double rad = Math.toRadians(VacuumOvenScreen.angleFor(t));
                // Screen y grows downward, hence the minus: 0 degrees points straight up.
                int tx = cx + (int) Math.round(Math.sin(rad) * (r - 1)), ty = cy - (int) Math.round(Math.cos(rad) * (r - 1));
                VacuumOvenScreen.filledCircle(g, tx, ty, 1, t == target ? GOLD_HI : 0xFF6B5A38);
            }
            // the hand: a line from center to the target's spot
            double rad = Math.toRadians(VacuumOvenScreen.angleFor(target));
            // The hand stops at r - 4 (9 pixels), inside the dark face and clear of the ticks.
            int hx = cx + (int) Math.round(Math.sin(rad) * (r - 4)), hy = cy - (int) Math.round(Math.cos(rad) * (r - 4));
            // One step per pixel along the longer axis gives a gap-free line; the floor of 1
            // avoids dividing by zero.
            int steps = Math.max(1, Math.max(Math.abs(hx - cx), Math.abs(hy - cy)));
            for (int i = 0; i <= steps; i++) {
                int px = cx + Math.round((float) ((hx - cx) * i) / steps), py = cy + Math.round((float) ((hy - cy) * i) / steps);
                g.fill(px, py, px + 1, py + 1, GOLD_HI);
            }
            VacuumOvenScreen.filledCircle(g, cx, cy, 2, GOLD_HI);
            if (hover) g.renderTooltip(VacuumOvenScreen.this.font,
                    Component.translatable(VacuumOvenScreen.labelKeyFor(target)), mouseX, mouseY);
        }
    }
}
