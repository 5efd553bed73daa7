// Stand-in for the host (Minecraft 1.21.1): the settings of a new world.
package net.minecraft.world.level;

import net.minecraft.world.Difficulty;

public record LevelSettings(String levelName, GameType gameType, boolean hardcore, Difficulty difficulty, boolean allowCommands,
                            GameRules gameRules, WorldDataConfiguration getDataConfiguration) {
    public GameRules gameRules() { return gameRules; }
}
