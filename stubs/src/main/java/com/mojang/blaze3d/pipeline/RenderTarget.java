// Stand-in for the host (Blaze3D, Minecraft 1.21.1): a frame buffer, here a BufferedImage.
package com.mojang.blaze3d.pipeline;

import java.awt.image.BufferedImage;

public class RenderTarget {
    public int width, height;
    public BufferedImage image;

    public RenderTarget(int width, int height) { resize(width, height); }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }
}
