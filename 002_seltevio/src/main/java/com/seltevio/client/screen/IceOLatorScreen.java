/*
 * Draws the ice-o-lator screen: a main tank tinted in the strain colour with moving flecks, an
 * input fluid tank, an energy gauge, six machine slots, temperature and filter readouts, and the
 * player inventory. containerTick counts client ticks into animTime, and renderBg adds partialTick
 * so the flecks move smoothly between ticks. The flecks move only while the menu's progress
 * fraction is above zero; otherwise they stay at their starting angles. render lays fluid and
 * energy tooltips over the same three rectangles that renderBg draws the gauges in.
 */
package com.seltevio.client.screen;

import com.seltevio.block.entity.IceOLatorBlockEntity;
import com.seltevio.menu.IceOLatorMenu;
import com.seltevio.registry.ModDataComponents;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** Machine UI — ice-o-lator: main tank tinted in the strain's colour with
 *  swirling flecks while processing, input tank, energy gauge, machine slots,
 *  and temperature / filter readouts. */
public class IceOLatorScreen extends AbstractContainerScreen<IceOLatorMenu> {

    private static final int STEEL = 0xFF2E3238;
    private static final int INK = 0xFF181A1C;

    private static final int GOLD_HI = 0xFFE7C766;

    // Temperature readout colours.
    private static final int COLD = 0xFF7EC7E7;
    private static final int HOT = 0xFFE77C3A;

    /**
     * A screen-local tick counter that starts at zero each time the screen is built and only feeds
     * the fleck animation.
     */
    private float animTime;

    public IceOLatorScreen(IceOLatorMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 200;
        this.imageHeight = 216;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        this.inventoryLabelY = 122;
    }

    @Override
    protected void containerTick() {
        // containerTick runs once per client tick while the screen is open, so this counts ticks.
        animTime += 1f;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        // The ticks so far plus the fraction of the next one, e.g. 40 ticks and partialTick 0.5
        // give 40.5.
        float anim = animTime + partialTick;

        g.fill(x + 6, y + 16, x + imageWidth - 6, y + 104, STEEL);
        g.fillGradient(x + 7, y + 17, x + imageWidth - 7, y + 103,
                0xFF3A3F46, 0xFF262A2E);

        int strainColor = menu.getBlockEntity() != null
                ? menu.getBlockEntity().getMainTankStrain().color() : 0x4CA64C;

        // Main tank, tinted in the strain's colour; the flecks only move while processing.
        int dx0 = x + 60, dy0 = y + 20, dx1 = x + 92, dy1 = y + 84;
        MachineScreens.tintedFluidGauge(g, dx0, dy0, dx1, dy1,
                menu.getMainTankStored(), menu.getMainTankCapacity(), strainColor);
        boolean churning = menu.getProgressFraction() > 0f;
        // An angle time of 0 pins each fleck at its phase, at 0°, 90°, 180° and 270°. With y
        // pointing down, those are right, below, left and above the centre.
        swirl(g, dx0, dy0, dx1, dy1, churning ? anim : 0f, strainColor);

        // Input tank and power cell.
        MachineScreens.fluidGauge(g, x + 22, y + 22, x + 32, y + 92,
                menu.getInputTankStored(), menu.getInputTankCapacity());
        MachineScreens.energyGauge(g, x + 168, y + 22, x + 178, y + 92,
                menu.getEnergyStored(), IceOLatorBlockEntity.ENERGY_CAPACITY);

        // Machine slots.
        slot(g, x + 62, y + 24);
        slot(g, x + 62, y + 42);
        slot(g, x + 62, y + 88);
        slot(g, x + 24, y + 42);
        slot(g, x + 152, y + 42);
        slot(g, x + 108, y + 88);

        readouts(g, x, y);

        int invY = y + 126;
        g.fill(x + 14, invY, x + imageWidth - 14, invY + 86, STEEL);
        g.fillGradient(x + 15, invY + 1, x + imageWidth - 15, invY + 85,
                0xFFC4C8CC, 0xFFA8ACB2);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slot(g, x + 19 + col * 18, invY + 8 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            slot(g, x + 19 + col * 18, invY + 66);
        }
    }

    /** Four flecks circling the tank centre on an ellipse at their own speeds;
     *  even ones are white, odd ones take the strain colour. */
    private void swirl(GuiGraphics g, int x0, int y0, int x1, int y1, float anim, int strainColor) {
        int cx = (x0 + x1) / 2, cy = (y0 + y1) / 2;
        // These are the ellipse semi-axes inset by 3 px, with a floor of 1. For the 32x64 main
        // tank, w = 16 - 3 = 13 and h = 32 - 3 = 29.
        int w = Math.max(1, (x1 - x0) / 2 - 3), h = Math.max(1, (y1 - y0) / 2 - 3);
        int fleck = 0x99FFFFFF;
        // & binds tighter than |, so this is the strain's RGB with alpha 0x66.
        int tint = 0x66000000 | strainColor & 0xFFFFFF;
        // Speeds are in degrees per tick, and the sign sets the direction. A speed of 6 makes one
        // lap every 60 ticks.
        int[] speeds = {6, -8, 5, -4};
        int[] phases = {0, 90, 180, 270};
        for (int i = 0; i < speeds.length; i++) {
            // For example, fleck 1 at anim 10 gets 10 * -8 + 90 = 10 degrees.
            float da = (anim * speeds[i] + phases[i]) * Mth.DEG_TO_RAD;
            int fx = cx + Math.round(Mth.cos(da) * w);
            // The vertical radius is scaled by 0.6, so in the main tank the flecks stay within
            // about 17 px of the centre vertically.
            int fy = cy + Math.round(Mth.sin(da) * h * 0.6f);
            // A fleck is drawn only if its 2x2 square lies at least one pixel inside the
            // rectangle; otherwise it is skipped for that frame.
            if (fx >= x0 + 1 && fx <= x1 - 2 && fy >= y0 + 1 && fy <= y1 - 2) {
                g.fill(fx, fy, fx + 2, fy + 2, i % 2 == 0 ? fleck : tint);
            }
        }
    }

    /** Temperature and filter readouts below the machine panel. */
    private void readouts(GuiGraphics g, int x, int y) {
        // The readouts sit at y+108, just below the panel's bottom edge at y+104, in two boxes 87
        // px wide.
        int ry = y + 108;
        g.fill(x + 10, ry, x + 97, ry + 14, INK);
        g.fillGradient(x + 11, ry + 1, x + 96, ry + 13, 0xFF3A3F46, 0xFF262A2E);
        g.fill(x + 103, ry, x + 190, ry + 14, INK);
        g.fillGradient(x + 104, ry + 1, x + 189, ry + 13, 0xFF3A3F46, 0xFF262A2E);

        int temp = menu.getCurrentTemp();
        // Cold at 0°C, hot from 30°C, otherwise gold.
        int readoutColor = temp == 0 ? COLD: temp >= 30 ? HOT: GOLD_HI;
        // x+53 is the middle of the left box, which spans 10 to 97.
        g.drawCenteredString(font, temp + "°C", x + 53, ry + 3, readoutColor);

        ItemStack screen = menu.getSlot(IceOLatorBlockEntity.SLOT_SCREEN).getItem();
        String grade;
        if (screen.isEmpty()) {
            // An empty screen slot shows the translated "none" text.
            grade = Component.translatable("container.morefood_extract.filter.none").getString();
        } else {
            Integer micron = screen.get(ModDataComponents.MICRON.get());
            // A screen item without a MICRON component shows "?". A value such as 25 shows as
            // "25µm".
            grade = micron == null ? "?": micron + "\u00b5m";
        }
        // x+146 is the middle of the right box, which spans 103 to 190.
        g.drawCenteredString(font, grade, x + 146, ry + 3, GOLD_HI);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, 0xFFE7EAEE, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // These tooltip rectangles repeat the coordinates used in renderBg, so each must change
        // together with its gauge.
        MachineScreens.fluidTooltip(g, font, leftPos + 60, topPos + 20, leftPos + 92, topPos + 84,
                mouseX, mouseY, menu.getMainTankStored(), menu.getMainTankCapacity());
        MachineScreens.fluidTooltip(g, font, leftPos + 22, topPos + 22, leftPos + 32, topPos + 92,
                mouseX, mouseY, menu.getInputTankStored(), menu.getInputTankCapacity());
        MachineScreens.energyTooltip(g, font, leftPos + 168, topPos + 22, leftPos + 178, topPos + 92,
                mouseX, mouseY, menu.getEnergyStored(), IceOLatorBlockEntity.ENERGY_CAPACITY);
        // The item tooltip comes last, after the gauge tooltips.
        renderTooltip(g, mouseX, mouseY);
    }

    private void slot(GuiGraphics g, int x, int y) {
        // The same steel slot shape that FreezeDryerScreen draws.
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF8A9096, 0xFF6E747A);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }

}
