// Stand-in for the host (Minecraft 1.21.1): paints fills, gradients and java.awt text into a BufferedImage.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;

public class GuiGraphics {
    private final BufferedImage image;
    private final PoseStack pose = new PoseStack();
    /** What was written and which items were drawn, for tests. */
    public final List<String> drawnText = new ArrayList<>();
    public final List<ItemStack> drawnItems = new ArrayList<>();

    public GuiGraphics(BufferedImage image) { this.image = image; }

    public BufferedImage image() { return image; }

    public PoseStack pose() { return pose; }

    private Graphics2D g2() {
        Graphics2D g = image.createGraphics();
        Matrix4f m = pose.last().pose();
        // Only the 2D scale, shear and translation of the pose matrix reach the drawing; Minecraft
        // applies the full 4x4 matrix, including z.
        g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        return g;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) { fillGradient(x0, y0, x1, y1, color, color); }

    public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) {
        int ax = Math.min(x0, x1), ay = Math.min(y0, y1), bx = Math.max(x0, x1), by = Math.max(y0, y1);
        Graphics2D g = g2();
        g.setPaint(top == bottom ? new Color(top, true) : new GradientPaint(0, ay, new Color(top, true), 0, by, new Color(bottom, true)));
        g.fillRect(ax, ay, bx - ax, by - ay);
        g.dispose();
    }

    public void renderOutline(int x, int y, int w, int h, int color) {
        fill(x, y, x + w, y + 1, color);
        fill(x, y + h - 1, x + w, y + h, color);
        fill(x, y + 1, x + 1, y + h - 1, color);
        fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return x;
        drawnText.add(text);
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        Graphics2D g = g2();
        g.setFont(g.getFont().deriveFont(8f));
        if (shadow) {
            g.setColor(new Color((color & 0xFCFCFC) >> 2 | color & 0xFF000000, true));
            g.drawString(text, x + 1, y + 8);
        }
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + 7);
        g.dispose();
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return drawString(font, text.getString(), x, y, color, shadow); }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color); }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text.getString(), x, y, color); }

    public void renderTooltip(Font font, Component text, int x, int y) { renderComponentTooltip(font, List.of(text), x, y); }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        int w = 0;
        for (Component c : lines) w = Math.max(w, font.width(c));
        int tx = x + 12, ty = y - 12, h = lines.size() * 10;
        // The box is never moved to stay on screen, as Minecraft's tooltip positioner does.
        fill(tx - 3, ty - 3, tx + w + 3, ty + h + 1, 0xF0100010);
        renderOutline(tx - 3, ty - 3, w + 6, h + 4, 0x505000FF);
        for (int i = 0; i < lines.size(); i++) drawString(font, lines.get(i), tx, ty + i * 10, 0xFFFFFFFF);
    }

    /** Art is never loaded: an item is a flat tile coloured from its registry name. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) return;
        drawnItems.add(stack);
        int tint = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())).hashCode() * 0x9E3779B9 >>> 8;
        fill(x + 2, y + 2, x + 14, y + 14, 0xFF000000 | tint);
        renderOutline(x + 2, y + 2, 12, 12, 0xFF202020);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the stack count is drawn here; Minecraft also draws the durability bar and the
        // cooldown overlay.
        if (stack != null && stack.getCount() > 1) drawString(font, String.valueOf(stack.getCount()), x + 17 - font.width(String.valueOf(stack.getCount())), y + 9, 0xFFFFFF);
    }
}
