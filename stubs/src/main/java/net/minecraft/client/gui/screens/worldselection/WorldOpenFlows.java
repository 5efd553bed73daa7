// Stand-in for the host (Minecraft 1.21.1): creating/opening a world; the launcher installs the opener that starts the server and joins it.
package net.minecraft.client.gui.screens.worldselection;

import java.util.function.Function;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;

public class WorldOpenFlows {
    /** Set by the launcher; settings, options and dimensions are null when an existing world is opened. */
    public static Opener opener;
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) { this.minecraft = minecraft; }

    public void createFreshLevel(String levelId, LevelSettings settings, WorldOptions options, Function<RegistryAccess, WorldDimensions> dimensions, Screen parent) {
        // Unlike the host, creating a world needs the launcher's opener and throws without it.
        if (opener == null) throw new IllegalStateException("no world opener installed");
        opener.open(minecraft, levelId, settings, options, dimensions);
    }

    public void openWorld(String levelId, Runnable onFail) {
        try {
            if (opener == null) throw new IllegalStateException("no world opener installed");
            opener.open(minecraft, levelId, null, null, null);
        } catch (RuntimeException e) {
            onFail.run();
        }
    }

    @FunctionalInterface
    public interface Opener {
        void open(Minecraft minecraft, String levelId, LevelSettings settings, WorldOptions options, Function<RegistryAccess, WorldDimensions> dimensions);
    }
}
