/*
 * Draws the rosin press window on the client. It shows a painted press frame, bag, flower and
 * output slots, a stage percentage below the frame and a press button. The button calls presser,
 * which checks the slots on the client and then sends button 0 to the server through the game
 * mode's inventory-button click. The stage shown comes from the menu's synced press stage, so the
 * readout changes only after the server has acted.
 */
package com.seltevio.client.screen;

import static com.seltevio.client.screen.MachineScreens.DARK;

import com.seltevio.block.entity.RosinPressBlockEntity;
import com.seltevio.menu.RosinPressMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Rosin press, twin of the hydraulic press: frame, bag, flower and rosin slots, stage readout and a press button. */
public class RosinPressScreen extends AbstractContainerScreen<RosinPressMenu> {

    /**
     * Opaque grey used for the highlight strip of the posts and for both crossbars.
     */
    private static final int FRAME_HI = 0xFF3A3A3A;

    public RosinPressScreen(RosinPressMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 200;
        this.imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        this.inventoryLabelY = RosinPressMenu.INV_Y - 12;
        // Added in init rather than the constructor because leftPos and topPos are computed by
        // super.init.
        addRenderableWidget(new PressButton(leftPos + 74, topPos + 74));
    }

    /** Button 0 is one stroke; sent only with a bag and enough flowers in (the server checks again). */
    private void presser() {
        // Returns without sending if the bag slot is empty or the flower stack is smaller than
        // FLOWERS_PER_PRESS. In that case the click has no effect.
        if (menu.getSlot(RosinPressBlockEntity.SLOT_BAG).getItem().isEmpty()
                || menu.getSlot(RosinPressBlockEntity.SLOT_FLOWER).getItem().getCount() < RosinPressBlockEntity.FLOWERS_PER_PRESS) return;
        // Sends button id 0 for this container; on the server this reaches the menu's
        // clickMenuButton.
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        MachineScreens.panel(g, DARK, x + 6, y + 16, x + 194, y + 96);
        // Two vertical posts at x 30 and 170, each a 6-pixel dark bar with a 2-pixel highlight
        // down its middle.
        for (int cx : new int[]{x + 30, x + 170}) {
            g.fill(cx - 3, y + 20, cx + 3, y + 92, DARK.frame());
            g.fill(cx - 1, y + 20, cx + 1, y + 92, FRAME_HI);
        }
        // Upper and lower crossbars spanning x 24 to 176 between the posts.
        g.fill(x + 24, y + 24, x + 176, y + 30, FRAME_HI);
        g.fill(x + 24, y + 62, x + 176, y + 68, FRAME_HI);
        MachineScreens.slot(g, DARK, x + RosinPressMenu.BAG_X, y + RosinPressMenu.BAG_Y);
        MachineScreens.slot(g, DARK, x + RosinPressMenu.FLOWER_X, y + RosinPressMenu.FLOWER_Y);
        MachineScreens.slot(g, DARK, x + RosinPressMenu.OUTPUT_X, y + RosinPressMenu.OUTPUT_Y);
        g.drawString(font, "▶", x + 110, y + 44, DARK.hi(), false);
        // The stage box starts at y 96, the bottom edge of the panel, so it sits just below the
        // frame.
        int barY = y + 96;
        g.fill(x + 70, barY, x + 130, barY + 12, DARK.ink());
        g.fillGradient(x + 71, barY + 1, x + 129, barY + 11, 0xFF6B5A38, 0xFF4E4026);
        // Stage times 25 gives the percentage, so stage 2 reads 50% and stage 4 reads 100%.
        g.drawCenteredString(font, menu.getPressStage() * 25 + "%", x + 100, barY + 2, DARK.hi());
        MachineScreens.inventory(g, DARK, x, y + RosinPressMenu.INV_Y, y + RosinPressMenu.HOTBAR_Y);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        MachineScreens.labels(g, font, DARK, title, titleLabelX, titleLabelY, playerInventoryTitle, inventoryLabelX, inventoryLabelY);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        renderTooltip(g, mouseX, mouseY);
    }

    /**
     * Non-static, so the click handler can call presser and renderWidget can use the screen's
     * font.
     */
    private class PressButton extends Button {

        PressButton(int x, int y) {
            // A 52 by 14 button with a translated label; each press runs presser.
            super(x, y, 52, 14, Component.translatable("container.morefood_extract.rosin_press.press"), b -> presser(), DEFAULT_NARRATION);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            int x = getX(), y = getY();
            g.fill(x - 1, y - 1, x + width + 1, y + height + 1, DARK.ink());
            // Light-to-dark gradient while hovered, flat dark otherwise.
            g.fillGradient(x, y, x + width, y + height, isHovered() ? DARK.hi() : DARK.lo(), DARK.lo());
            // Label centred horizontally, 3 pixels down, in ink colour.
            g.drawCenteredString(font, getMessage(), x + width / 2, y + 3, DARK.ink());
        }
    }
}
