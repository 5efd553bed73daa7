// Stand-in for the host (Minecraft 1.21.1): paints the current frame and writes it as PNG under <gameDirectory>/screenshots.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.Component;

public class Screenshot {
    public static void grab(File gameDirectory, String name, RenderTarget target, Consumer<Component> messageConsumer) {
        Minecraft mc = Minecraft.getInstance();
        if (target == mc.getMainRenderTarget()) mc.renderFrame(1.0F);
        File dir = new File(gameDirectory, "screenshots");
        File file = new File(dir, name != null ? name : "screenshot_" + System.currentTimeMillis() + ".png");
        try {
            dir.mkdirs();
            // Writes on the calling thread; Minecraft writes screenshots on a background I/O
            // thread.
            ImageIO.write(target.image, "png", file);
            messageConsumer.accept(Component.translatable("screenshot.success", file.getName()));
        } catch (IOException e) {
            messageConsumer.accept(Component.translatable("screenshot.failure", e.getMessage()));
        }
    }
}
