// Stand-in for the host (Minecraft 1.21.1): the server holding one level (the overworld), its rules, recipes and players.
package net.minecraft.server;

import java.nio.file.Path;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;

public class MinecraftServer {
    private final Path serverDirectory;
    private final GameRules gameRules = new GameRules();
    private final RecipeManager recipeManager;
    private final ServerLevel overworld;
    private int tickCount;
    private final net.minecraft.commands.Commands commands = new net.minecraft.commands.Commands();
    private volatile boolean running = true;

    public MinecraftServer(Path serverDirectory, RecipeManager recipeManager) {
        this.serverDirectory = serverDirectory;
        this.recipeManager = recipeManager;
        this.overworld = new ServerLevel(this);
    }

    public ServerLevel overworld() { return overworld; }

    public GameRules getGameRules() { return gameRules; }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public net.minecraft.commands.Commands getCommands() { return commands; }

    public net.minecraft.commands.CommandSourceStack createCommandSourceStack() { return new net.minecraft.commands.CommandSourceStack(this, overworld, 4, "Server", null); }

    public RegistryAccess.Frozen registryAccess() { return (RegistryAccess.Frozen) overworld.registryAccess(); }

    public Path getServerDirectory() { return serverDirectory; }

    /**
     * Does nothing here; the game sets the difficulty unless it is locked and the call is not
     * forced.
     */
    public void setDifficulty(Difficulty difficulty, boolean forced) { }

    private final net.minecraft.server.players.PlayerList playerList = new net.minecraft.server.players.PlayerList(this);

    public net.minecraft.server.players.PlayerList getPlayerList() { return playerList; }

    public void tick() {
        tickCount++;
        overworld.tick();
        for (ServerPlayer p : overworld.players()) p.tick();
    }

    public boolean isRunning() { return running; }

    public void halt(boolean wait) { running = false; }

    /**
     * Runs the task at once on the caller's thread; the game queues tasks that come from other
     * threads.
     */
    public void execute(Runnable r) { r.run(); }
}
