package com.seltevio.client.screen.window;

import com.seltevio.util.SideConfig;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;

/**
 * Fenêtre flottante de configuration des 6 faces d'une machine, en grille de
 * 3 colonnes sur 2 lignes.
 *
 * Chaque case affiche sa configuration via une couleur de remplissage.
 * Cliquer une case envoie un clic de bouton de menu au serveur avec
 * id = ordinal de la Direction. La fenêtre ne garde pas d'état propre : elle
 * reflète toujours la config lue via configSupplier.
 */
public class SideConfigWindow extends GuiWindow {

    private static final int CELL = 16;
    /** Ordre fixe des faces dans la grille : haut, nord, bas / ouest, sud, est */
    private static final Direction[] LAYOUT = {
            Direction.UP,    Direction.NORTH, Direction.DOWN,
            Direction.WEST,  Direction.SOUTH, Direction.EAST,
    };

    private final int containerId;
    private final Function<Direction, SideConfig> configSupplier;

    public SideConfigWindow(int x, int y, int containerId,
                            Function<Direction, SideConfig> configSupplier) {
        // Width 80 and height 60 fit three 16-pixel cells on a 20-pixel pitch from an 8-pixel
        // inset (8 + 2*20 + 16 = 64), plus the 12-pixel title band above two rows.
        super(x, y, CELL * 5, CELL * 3 + 12, Component.translatable(
                "container.morefood_extract.window.side_config"));
        this.containerId = containerId;
        this.configSupplier = configSupplier;
    }

    @Override
    protected void renderContents(GuiGraphics g, Font font, int mouseX, int mouseY, float partialTick) {
        for (int i = 0; i < LAYOUT.length; i++) {
            int col = i % 3;
            int row = i / 3;
            // The 8 and 16 offsets and the 20 pitch must match handleClick exactly, or the drawn
            // cell and the clickable cell drift apart.
            int px = x + 8 + col * 20;
            // The 16 row offset clears the 12-pixel title band drawn by GuiWindow.
            int py = y + 16 + row * 20;

            Direction dir = LAYOUT[i];
            boolean hover = isHovering(px, py, CELL, CELL, mouseX, mouseY);
            drawCell(g, px, py, configSupplier.apply(dir), hover);
        }
    }

    private void drawCell(GuiGraphics g, int px, int py, SideConfig config, boolean hover) {
        // Every config not listed here, including any value added to SideConfig later, falls back
        // to the neutral grey.
        int color = switch (config) {
            case ITEM_INPUT    -> 0xFF3A7A3A;
            case ITEM_OUTPUT   -> 0xFFB86A1E;
            case ENERGY_INPUT  -> 0xFFB82222;
            default            -> 0xFF4A4A4A;
        };
        // Contour + remplissage
        g.fill(px - 1, py - 1, px + CELL + 1, py + CELL + 1, 0xFF1A1A1A);
        // On hover, only the top of the gradient is brightened, so the cell fades from light down
        // to its normal colour.
        g.fillGradient(px, py, px + CELL, py + CELL, hover ? brighten(color) : color, color);
    }

    private static int brighten(int argb) {
        // Each channel is raised by 40 and capped at 255, so 0xB8 becomes 0xE0 while 0xE0 would
        // stop at 0xFF.
        int r = Math.min(255, ((argb >> 16) & 0xFF) + 40);
        int gg = Math.min(255, ((argb >> 8) & 0xFF) + 40);
        int b = Math.min(255, (argb & 0xFF) + 40);
        // Alpha is forced back to fully opaque whatever the input alpha was.
        return 0xFF000000 | (r << 16) | (gg << 8) | b;
    }

    public boolean handleClick(double mouseX, double mouseY) {
        for (int i = 0; i < LAYOUT.length; i++) {
            int col = i % 3;
            int row = i / 3;
            int px = x + 8 + col * 20;
            int py = y + 16 + row * 20;
            // Returns on the first cell hit; since the cells do not overlap, at most one button id
            // is sent per click.
            if (mouseX >= px && mouseX < px + CELL && mouseY >= py && mouseY < py + CELL) {
                Direction dir = LAYOUT[i];
                Minecraft.getInstance().gameMode.handleInventoryButtonClick(containerId, buttonIdFor(dir));
                return true;
            }
        }
        return false;
    }

    /** L'id de bouton correspond à l'index de {@link Direction} dans l'ordre déclaré. */
    public static int buttonIdFor(Direction dir) {
        // The server must decode the id with the same ordinal order; reordering Direction
        // constants would change the ids sent.
        return dir.ordinal();
    }
}
