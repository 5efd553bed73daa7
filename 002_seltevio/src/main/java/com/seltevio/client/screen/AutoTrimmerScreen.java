package com.seltevio.client.screen;

import com.seltevio.Extract;
import com.seltevio.block.entity.AutoTrimmerBlockEntity;
import com.seltevio.menu.AutoTrimmerMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Auto-trimmer screen: a wood-framed panel with the feed slot on the left, the
 * output slot on the right and a linear progress bar between them, an energy
 * gauge in the top-right corner and an ambient temperature readout. Progress
 * and temperature come from the menu; the block entity is used for the energy
 * level and the feed check.
 */
public class AutoTrimmerScreen extends AbstractContainerScreen<AutoTrimmerMenu> {

    // Palette:
    private static final int WOOD = 0xFF3A2A16;        // wood frame
    /**
     * INK serves both for slot rings and for the player inventory label.
     */
    private static final int INK = 0xFF241A0E;         // dark divider/border
    private static final int GOLD_HI = 0xFFE0C766;     // normal temperature readout
    private static final int HOT = 0xFFE0603A;         // warm warning
    private static final int COLD = 0xFF7FD4F0;        // cold readout
    private static final int BLADE = 0xFF9EE07F;       // progress fill
    private static final int BLADE_DIM = 0xFF3E6B32;   // progress track

    // Energy gauge placement.
    private static final int GAUGE_X = 176;
    private static final int GAUGE_Y = 22;
    private static final int GAUGE_W = 10;
    private static final int GAUGE_H = 60;

    public AutoTrimmerScreen(AutoTrimmerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The panel is wider than the usual 176 so the energy gauge at x=176..186 fits inside it.
        this.imageWidth = 200;
        this.imageHeight = 198;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        // This lines up with the first inventory column, 7+12 = 19, the same x the slot loop below
        // uses.
        this.inventoryLabelX = 19; // column 0 => x = 19
        this.inventoryLabelY = 96;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int l = this.leftPos, t = this.topPos;

        // Wood-framed machine panel.
        g.fill(l + 6, t + 16, l + 194, t + 90, WOOD);
        g.fillGradient(l + 7, t + 17, l + 193, t + 89, 0xFF7A5A33, 0xFF5E4326);

        // Feed (left) and output (right) slot frames.
        slot(g, l + 44, t + 47);
        slot(g, l + 116, t + 47);

        // Integrated energy gauge (top-right corner).
        AutoTrimmerBlockEntity be = this.menu.getBlockEntity();
        // With no block entity the gauge shows 0. The capacity of 32000 here has to match the
        // tooltip's value in render().
        MachineScreens.energyGauge(g, l + GAUGE_X, t + GAUGE_Y, l + GAUGE_X + GAUGE_W, t + GAUGE_Y + GAUGE_H,
                be != null ? be.getEnergyStored() : 0, AutoTrimmerBlockEntity.CAPACITY);

        // Linear progress bar between the two slots.
        int barX = l + 68, barY = t + 52, barW = 44;
        // The fraction is assumed to be in 0..1; a larger value would draw the fill beyond the
        // 44-pixel track.
        float frac = this.menu.getProgressFraction();
        g.fill(barX - 1, barY - 1, barX + barW + 1, barY + 7, INK);
        g.fill(barX, barY, barX + barW, barY + 6, BLADE_DIM);
        // At a fraction of 0 the fill is skipped and only the dim track shows.
        if (frac > 0f) {
            // For example, a fraction of 0.5 fills round(22) = 22 of the 44 pixels.
            g.fillGradient(barX, barY, barX + Math.round(barW * frac), barY + 6, BLADE, BLADE_DIM);
        }

        // Temperature readout -- recoloured by whether the room is cold enough
        // for a freshly-frozen-cannabis feed to stay frozen.
        temperatureReadout(g, l, t, be);

        // Player inventory plate (y=98..).
        g.fill(l + 14, t + 98, l + 186, t + 184, WOOD);
        g.fillGradient(l + 15, t + 99, l + 185, t + 183, 0xFFCDBB8C, 0xFFB6A272);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) slot(g, l + 7 + 12 + col * 18, t + 98 + 8 + row * 18);
        }
        // The hotbar row sits at y+66, leaving a gap below the three rows at y+8..+62.
        for (int col = 0; col < 9; col++) slot(g, l + 7 + 12 + col * 18, t + 98 + 66);
    }

    private void temperatureReadout(GuiGraphics g, int l, int t, AutoTrimmerBlockEntity be) {
        int readoutY = t + 64;
        g.fill(l + 26, readoutY, l + 113, readoutY + 14, INK);
        g.fillGradient(l + 27, readoutY + 1, l + 112, readoutY + 13, 0xFF6B5A38, 0xFF4E4026);
        int temp = this.menu.getAmbientTemperature();
        boolean needsFreezing = be != null && be.getItemHandler().getStackInSlot(AutoTrimmerBlockEntity.SLOT_INPUT).is(Extract.FRESH_FROZEN_CANNABIS_PLANT.get());
        // A fresh-frozen feed counts as too warm above 0 °C. This check comes before the cold and
        // hot bands, so 5 °C with that feed shows HOT, where it would otherwise show GOLD_HI.
        boolean tooWarm = needsFreezing && temp > AutoTrimmerBlockEntity.FROZEN_MAX_TEMP;
        // Without the frozen feed, -5 °C or lower shows COLD, 30 °C or higher shows HOT, and
        // anything between shows gold.
        int tempColor = tooWarm ? HOT : temp <= -5 ? COLD : temp >= 30 ? HOT : GOLD_HI;
        g.drawCenteredString(this.font, temp + "\u00b0C", l + 69, readoutY + 3, tempColor);
        // The warning line sits 16 pixels below the readout box, inside the machine panel.
        if (tooWarm) {
            g.drawString(this.font, Component.translatable("container.morefood_extract.auto_trimmer.too_warm"),
                    l + 26, readoutY + 16, HOT, false);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFF3E6C0, false);
        g.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        AutoTrimmerBlockEntity be = this.menu.getBlockEntity();
        // This has to run after super.render so the tooltip draws above the slots; its rectangle
        // and capacity repeat the ones from renderBg.
        MachineScreens.energyTooltip(g, this.font, leftPos + GAUGE_X, topPos + GAUGE_Y, leftPos + GAUGE_X + GAUGE_W,
                topPos + GAUGE_Y + GAUGE_H, mouseX, mouseY, be != null ? be.getEnergyStored() : 0,
                AutoTrimmerBlockEntity.CAPACITY);
        this.renderTooltip(g, mouseX, mouseY);
    }

    /** A classic beveled slot: dark border ring + the light/dark face gradient. */
    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9A855A, 0xFF7E6B45);
        // A faint shade along the top edge gives the inset bevel.
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }
}
