// Stand-in for the host (Minecraft 1.21.1): what a game test uses: positions relative to its origin, the level, checks, outcome.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class GameTestHelper {
    private final GameTestInfo info;

    public GameTestHelper(GameTestInfo info) { this.info = info; }

    public ServerLevel getLevel() { return info.getLevel(); }

    public BlockPos absolutePos(BlockPos relative) { return info.getOrigin().offset(relative); }

    public void setBlock(BlockPos relative, Block block) { setBlock(relative, block.defaultBlockState()); }

    public void setBlock(BlockPos relative, BlockState state) { getLevel().setBlock(absolutePos(relative), state, Block.UPDATE_ALL); }

    public void succeed() { info.succeed(); }

    public void fail(String message) { throw new GameTestAssertException(message); }

    public void assertTrue(boolean condition, String message) { if (!condition) fail(message); }

    public void assertFalse(boolean condition, String message) { if (condition) fail(message); }

    /** Succeeds at the first tick where the check runs without a failed assertion; else times out with the last failure. */
    public void succeedWhen(Runnable check) {
        info.eachTick.add(() -> {
            try {
                check.run();
                info.succeed();
            } catch (GameTestAssertException e) {
                info.lastWaitError = e;
            }
        });
    }
}
