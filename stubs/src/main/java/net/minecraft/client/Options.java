// Stand-in for the host (Minecraft 1.21.1): the client options the mod touches.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    public boolean pauseOnLostFocus = true;
    /**
     * A plain field here; the host's gui scale is an OptionInstance.
     */
    public int guiScale = 2;
}
