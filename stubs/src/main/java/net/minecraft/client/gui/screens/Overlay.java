// Stand-in for the host (Minecraft 1.21.1): a loading overlay; the stand-in never shows one.
package net.minecraft.client.gui.screens;

public abstract class Overlay {}
