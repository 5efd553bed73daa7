/*
 * Draws the hydraulic press screen: a steel frame with rails and beams, one press slot, a
 * percentage readout built from the menu's press stage, a press button and the player inventory.
 * The readout is read again from the menu on each frame. Clicking the button runs onPress, which
 * sends menu button id 0 to the server only when the client's copy of the input slot holds at
 * least INPUT_PER_BRICK items. Otherwise the click does nothing at all.
 */
package com.seltevio.client.screen;

import com.seltevio.block.entity.HydraulicPressBlockEntity;
import com.seltevio.menu.HydraulicPressMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** Machine UI — a hydraulic press: frame, press slot, stage readout
 *  (0→25→50→75→100%) and a press button. */
public class HydraulicPressScreen extends AbstractContainerScreen<HydraulicPressMenu> {

    private static final int FRAME      = 0xFF1A1A1A;
    private static final int FRAME_HI   = 0xFF3A3A3A;
    private static final int GOLD       = 0xFFC9A227;
    private static final int GOLD_HI    = 0xFFE7C766;
    private static final int INK        = 0xFF241A0E;

    public HydraulicPressScreen(HydraulicPressMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 200;
        // A square 200x200 panel: the machine area on top and the inventory panel from y+110
        // downward.
        this.imageHeight = 200;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.inventoryLabelX = 19;
        this.inventoryLabelY = 106;
        // The button is 52 wide at leftPos+74, so its centre is at 100, the middle of the 200 px
        // panel. It is added after super.init so leftPos and topPos are already set.
        this.addRenderableWidget(new PressButton(
                leftPos + 74, topPos + 78, 52, 14, this::onPress));
    }

    /** Only sends the press request if a full stack of pollen is in. */
    private void onPress() {
        // Reads the menu slot at the index given by the block entity's SLOT_INPUT constant.
        ItemStack pollen = menu.getSlot(HydraulicPressBlockEntity.SLOT_INPUT).getItem();
        // This count check runs only on the client, against its synced copy of the slot. A short
        // stack sends nothing to the server.
        if (pollen.getCount() < HydraulicPressBlockEntity.INPUT_PER_BRICK) return;
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        // Machine panel
        g.fill(x + 6, y + 16, x + imageWidth - 6, y + 96, FRAME);
        g.fillGradient(x + 7, y + 17, x + imageWidth - 7, y + 95, 0xFF2A2A2A, 0xFF141414);

        // Frame: two vertical rails + cross beams
        column(g, x + 60, y + 20, y + 92);
        column(g, x + 140, y + 20, y + 92);
        g.fill(x + 54, y + 24, x + 146, y + 30, FRAME_HI);
        g.fill(x + 54, y + 62, x + 146, y + 68, FRAME_HI);

        // Press slot
        slot(g, x + 80, y + 40);

        // Stage readout
        int barY = y + 96;
        g.fill(x + 70, barY, x + 130, barY + 12, INK);
        g.fillGradient(x + 71, barY + 1, x + 129, barY + 11, 0xFF6B5A38, 0xFF4E4026);
        int stage = menu.getPressStage();
        // No clamping is applied: the text is whatever stage * 25 comes to, so stage 3 reads
        // "75%".
        String label = stage * 25 + "%";
        // Centred at x+100, which is both the middle of the readout box (70 to 130) and of the
        // panel.
        g.drawCenteredString(font, label, x + 100, barY + 2, GOLD_HI);

        // Player inventory
        int invY = y + 110;
        g.fill(x + 14, invY, x + imageWidth - 14, invY + 86, FRAME);
        g.fillGradient(x + 15, invY + 1, x + imageWidth - 15, invY + 85, 0xFFCDBB8C, 0xFFB6A272);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slot(g, x + 19 + col * 18, invY + 8 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            slot(g, x + 19 + col * 18, invY + 66);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, 0xFFF3E6C0, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, INK, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        renderTooltip(g, mouseX, mouseY);
    }

    private void column(GuiGraphics g, int cx, int top, int bottom) {
        // A 6 px dark rail with a 2 px lighter strip down its centre.
        g.fill(cx - 3, top, cx + 3, bottom, FRAME);
        g.fill(cx - 1, top, cx + 1, bottom, FRAME_HI);
    }

    private void slot(GuiGraphics g, int x, int y) {
        // The same slot shape as elsewhere, in the press's brass-brown tones.
        g.fill(x - 1, y - 1, x + 17, y + 17, INK);
        g.fillGradient(x, y, x + 16, y + 16, 0xFF9A855A, 0xFF7E6B45);
        g.fill(x, y, x + 16, y + 1, 0x33000000);
    }

    private class PressButton extends Button {

        PressButton(int x, int y, int w, int h, Runnable onPress) {
            // The button has an empty message because renderWidget draws its own text. The
            // Runnable from init is run on each click.
            super(x, y, w, h, Component.empty(), b -> onPress.run(), DEFAULT_NARRATION);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            boolean hot = isHovered();
            int x = getX(), y = getY();
            g.fill(x - 1, y - 1, x + width + 1, y + height + 1, INK);
            // Hovering swaps the gradient to a brighter top and a darker bottom, and makes the top
            // highlight line stronger.
            g.fillGradient(x, y, x + width, y + height,
                    hot ? GOLD_HI : GOLD, hot ? 0xFFB8912E : GOLD);
            g.fill(x, y, x + width, y + 1, hot ? 0x55FFFFFF : 0x30FFFFFF);
            Component label = Component.translatable("container.morefood_extract.hydraulic_press.press");
            int ty = y + 3;
            // The label is centred by width: (width - tw) / 2 from the left edge.
            int tw = font.width(label);
            g.drawString(font, label, x + (width - tw) / 2, ty, INK, false);
        }
    }
}
