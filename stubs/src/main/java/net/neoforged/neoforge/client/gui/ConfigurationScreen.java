// Stand-in for the host (NeoForge 21.1): the generic config screen; lists the mod's config files.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal(mod.getModId() + " configuration"));
        this.mod = mod;
        this.parent = parent;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title, width / 2, 15, 0xFFFFFF);
        int y = 40;
        // Only each config's type is drawn; NeoForge's screen offers a button to open and edit
        // each one.
        for (ModConfig c : mod.getConfigs()) {
            g.drawCenteredString(font, String.valueOf(c.getType()), width / 2, y, 0xFFFFFF);
            y += 24;
        }
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }
}
