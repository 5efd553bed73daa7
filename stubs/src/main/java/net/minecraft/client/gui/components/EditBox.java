// Stand-in for the host (Minecraft 1.21.1): a one-line text field taking typed characters and backspace.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32, textColor = 0xE0E0E0, textColorUneditable = 0x707070;
    private boolean bordered = true, editable = true;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int w, int h, Component message) {
        super(x, y, w, h, message);
        this.font = font;
    }

    public String getValue() { return value; }

    public void setValue(String v) {
        value = v.length() > maxLength ? v.substring(0, maxLength) : v;
        if (responder != null) responder.accept(value);
    }

    public void setMaxLength(int max) {
        maxLength = max;
        if (value.length() > max) setValue(value);
    }

    public void setBordered(boolean b) { bordered = b; }

    public void setHint(Component hint) { this.hint = hint; }

    public void setTextColor(int c) { textColor = c; }

    public void setTextColorUneditable(int c) { textColorUneditable = c; }

    public boolean canConsumeInput() { return visible && isFocused() && editable; }

    @Override
    public void onClick(double mouseX, double mouseY) { setFocused(true); }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        if (!canConsumeInput()) return false;
        // Only backspace (GLFW key 259) edits here, always at the end, since this stub keeps no
        // cursor; Minecraft also handles delete, arrow keys, home, end and clipboard shortcuts.
        if (key == 259 && !value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return key == 259;
    }

    @Override
    public boolean charTyped(char c, int mods) {
        // Unlike Minecraft, the section sign is accepted.
        if (!canConsumeInput() || c < 32 || c == 127) return false;
        if (value.length() < maxLength) setValue(value + c);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        if (bordered) {
            g.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.fill(x, y, x + width, y + height, 0xFF000000);
            x += 4; y += (height - 8) / 2;
        }
        if (value.isEmpty() && hint != null && !isFocused()) g.drawString(font, hint, x, y, 0xFF808080, false);
        else g.drawString(font, value + (isFocused() ? "_" : ""), x, y, editable ? textColor : textColorUneditable, bordered);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput out) {}
}
