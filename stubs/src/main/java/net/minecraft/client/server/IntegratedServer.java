// Stand-in for the host (Minecraft 1.21.1): the server a single-player client runs.
package net.minecraft.client.server;

import java.nio.file.Path;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Path serverDirectory, RecipeManager recipeManager) { super(serverDirectory, recipeManager); }
}
