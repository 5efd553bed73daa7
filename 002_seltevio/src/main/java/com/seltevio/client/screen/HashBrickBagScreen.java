/*
 * Shows what sits in a hash brick bag block entity: the extract type, each strain name in its own
 * colour, a grade, and whether the contents are marked hidden. A single button asks the server to
 * flip that hidden state. Every label reads the bag stack again through contents() on each frame,
 * and the screen keeps no state of its own. Once the server changes the block entity and it syncs,
 * the text and the button label follow. The button only sends menu button id 0, and the
 * server-side menu decides what that id does.
 */
package com.seltevio.client.screen;

import com.seltevio.block.entity.HashBrickBagBlockEntity;
import com.seltevio.item.ExtractType;
import com.seltevio.menu.HashBrickBagMenu;
import com.seltevio.registry.ModDataComponents;
import com.seltevio.strain.StrainTag;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Baggie UI — just the name of the brick inside, the grade, and a shown/hidden
 * switch button.
 */
public class HashBrickBagScreen extends AbstractContainerScreen<HashBrickBagMenu> {

    private static final int LEATHER_DARK = 0xFF3A2412;
    private static final int LEATHER      = 0xFF6B4423;
    private static final int LEATHER_HI   = 0xFF8A5A2E;
    private static final int LINING       = 0xFF2A1C0E;
    private static final int LABEL        = 0xFFE8D9A8;
    private static final int LABEL_DIM    = 0xFF9A8A62;
    private static final int BRASS        = 0xFFC9A227;
    private static final int BRASS_HI     = 0xFFE7C766;

    /**
     * These are label-space coordinates. renderLabels draws relative to leftPos and topPos, so
     * they are offsets inside the panel.
     */
    private static final int LIST_X = 14;
    private static final int LIST_Y = 30;

    /**
     * The panel is 176x116 and has no player inventory area. renderLabels is overridden and never
     * draws the inventory caption.
     */
    public HashBrickBagScreen(HashBrickBagMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 176;
        this.imageHeight = 116;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        // The button uses absolute screen coordinates, so it is added after super.init has set
        // leftPos and topPos. 38 plus half of its width of 100 gives 88, the panel centre.
        this.addRenderableWidget(new SwitchButton(leftPos + 38, topPos + 94, 100, 14));
    }

    private void onToggle() {
        // Only the request is sent here. The bag is not changed locally, so the shown state
        // updates only once the block entity data comes back.
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
    }

    private ItemStack contents() {
        HashBrickBagBlockEntity be = menu.getBlockEntity();
        // A missing block entity falls back to the empty stack. The component lookups below then
        // find nothing and the unnamed text is shown, instead of a null reaching the render code.
        return be != null ? be.getBag() : ItemStack.EMPTY;
    }

    private boolean isHidden() {
        // This is recomputed on every call, so the state line and the button label always read the
        // same current stack.
        return ModDataComponents.isContentsHidden(contents());
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        g.fill(x, y, x + imageWidth, y + imageHeight, LEATHER_DARK);
        g.fillGradient(x + 2, y + 2, x + imageWidth - 2, y + imageHeight - 2, LEATHER_HI, LEATHER);
        // Lined inner panel.
        g.fill(x + 8, y + 24, x + imageWidth - 8, y + 88, LEATHER_DARK);
        g.fillGradient(x + 9, y + 25, x + imageWidth - 9, y + 87,
                LINING, 0xFF1C1208);
        // Brass corner rivets.
        for (int[] c : new int[][]{{4, 4}, {imageWidth - 7, 4}, {4, imageHeight - 7},
                                   {imageWidth - 7, imageHeight - 7}}) {
            // These are 3x3 squares inset 4 px from each corner; imageWidth - 7 leaves the same 4
            // px gap on the right and bottom edges.
            g.fill(x + c[0], y + c[1], x + c[0] + 3, y + c[1] + 3, BRASS);
        }
        // Two brass tabs on the top seam.
        g.fill(x + 48, y + 20, x + 62, y + 24, BRASS);
        g.fill(x + 114, y + 20, x + 128, y + 24, BRASS);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, LABEL, false);

        ItemStack bag = contents();
        int ly = LIST_Y;
        // ly moves down as each line is drawn: 12 px after the type for a small gap, then 10 per
        // line. For example, a type and two strains put the strains at 42 and 52 and the grade at
        // 62.
        ExtractType type = bag.get(ModDataComponents.EXTRACT_TYPE.get());
        if (type != null) {
            g.drawString(font, type.displayName(), LIST_X, ly, LABEL, false);
            ly += 12;
        }
        List<StrainTag> tags = ModDataComponents.getStrainTags(bag);
        // A bag with no strain tags gets a single dimmed placeholder line in place of names.
        if (tags.isEmpty()) {
            g.drawString(font, Component.translatable(
                    "container.morefood_extract.hash_brick_bag.unnamed"), LIST_X, ly, LABEL_DIM, false);
            ly += 10;
        } else {
            for (StrainTag t : tags) {
                // Each strain name in its own colour.
                g.drawString(font, Component.literal(t.name()), LIST_X, ly,
                        0xFF000000 | t.color(), false);
                ly += 10;
            }
        }
        Integer grade = bag.get(ModDataComponents.MICRON.get());
        // The grade comes from the MICRON component, and the line is skipped when the bag has
        // none.
        if (grade != null) {
            g.drawString(font, Component.translatable(
                    "item.morefood_extract.hash_brick.grade", grade), LIST_X, ly, LABEL_DIM, false);
        }

        Component stateText = Component.translatable(isHidden()
                ? "container.morefood_extract.hash_brick_bag.state_hidden"
                : "container.morefood_extract.hash_brick_bag.state_shown");
        // The state line sits at a fixed y of 82 and does not follow ly. Its colour is dimmed
        // while hidden.
        g.drawString(font, stateText, LIST_X, 82, isHidden() ? LABEL_DIM : LABEL, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        renderTooltip(g, mouseX, mouseY);
    }

    /** Brass button that toggles whether the bag's contents are shown or hidden. */
    private class SwitchButton extends Button {

        SwitchButton(int x, int y, int w, int h) {
            // The message is empty because renderWidget draws its own label. A click only calls
            // the outer onToggle.
            super(x, y, w, h, Component.empty(), b -> onToggle(), DEFAULT_NARRATION);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            boolean hot = isHovered();
            int x = getX(), y = getY();
            g.fill(x - 1, y - 1, x + width + 1, y + height + 1, LEATHER_DARK);
            g.fillGradient(x, y, x + width, y + height,
                    hot ? BRASS_HI : BRASS, hot ? BRASS : 0xFFA8871F);
            g.fill(x, y, x + width, y + 1, hot ? 0x55FFFFFF : 0x30FFFFFF);

            // The label names the action, the opposite of the current state: hidden shows "show"
            // and shown shows "hide".
            Component label = Component.translatable(isHidden()
                    ? "container.morefood_extract.hash_brick_bag.show"
                    : "container.morefood_extract.hash_brick_bag.hide");
            int ty = y + 3;
            int tw = font.width(label);
            // The label is centred by offsetting half the leftover width. For example, width 100
            // and a text width of 40 start it at x + 30.
            g.drawString(font, label, x + (width - tw) / 2, ty, LEATHER_DARK, false);
        }
    }
}
