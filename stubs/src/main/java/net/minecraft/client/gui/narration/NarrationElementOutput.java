// Stand-in for the host (Minecraft 1.21.1): narration sink, unused here.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {}
