// Stand-in for the host (Minecraft 1.21.1): the server holding one level (the overworld), its rules, recipes and players.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Path serverDirectory;
    private final GameRules gameRules = new GameRules();
    private final RecipeManager recipeManager;
    private final ServerLevel overworld;
    private Difficulty difficulty = Difficulty.NORMAL;
    private int tickCount;
    private final net.minecraft.commands.Commands commands = new net.minecraft.commands.Commands();
    private volatile boolean running = true;

    public MinecraftServer(Path serverDirectory, RecipeManager recipeManager) {
        this.serverDirectory = serverDirectory;
        this.recipeManager = recipeManager;
        this.overworld = new ServerLevel(this);
    }

    public ServerLevel overworld() { return overworld; }

    public ServerLevel getLevel(net.minecraft.resources.ResourceKey<Level> key) { return key == Level.OVERWORLD ? overworld : null; }

    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }

    public GameRules getGameRules() { return gameRules; }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public net.minecraft.commands.Commands getCommands() { return commands; }

    public net.minecraft.commands.CommandSourceStack createCommandSourceStack() { return new net.minecraft.commands.CommandSourceStack(this, overworld, 4, "Server", null); }

    public RegistryAccess.Frozen registryAccess() { return (RegistryAccess.Frozen) overworld.registryAccess(); }

    public Path getServerDirectory() { return serverDirectory; }

    public void setDifficulty(Difficulty difficulty, boolean forced) { this.difficulty = difficulty; }

    public List<ServerPlayer> getPlayers() { return overworld.players(); }

    private final net.minecraft.server.players.PlayerList playerList = new net.minecraft.server.players.PlayerList(this);

    public net.minecraft.server.players.PlayerList getPlayerList() { return playerList; }

    public int getTickCount() { return tickCount; }

    public void tick() {
        tickCount++;
        overworld.tick();
        for (ServerPlayer p : overworld.players()) p.tick();
    }

    public boolean isRunning() { return running; }

    public void halt(boolean wait) { running = false; }

    public boolean isSameThread() { return true; }

    public void execute(Runnable r) { r.run(); }
}
