// Stand-in for the host (Minecraft 1.21.1): the notification corner; keeps nothing.
package net.minecraft.client.gui.components.toasts;

public class ToastComponent {
    public void clear() {}
}
